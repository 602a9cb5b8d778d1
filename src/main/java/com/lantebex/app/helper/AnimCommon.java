/*
 * Shared static animation values in and out, which clear() puts back to 1.
 */
package com.lantebex.app.helper;

/**
 * 页面切换动画，1 表示未设置
 */
public class AnimCommon {

	public static int in = 1;
	public static int out = 1;

	public static void clear() {
		in = 1;
		out = 1;
	}
}
