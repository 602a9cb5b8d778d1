/*
 * Three shared static fields that any code can read or reset.
 */
package com.lantebex.app.helper;

/**
 * 网页支付的共享状态
 */
public class Contexts {

	public static boolean isFromHtml = false;
	public static String payResultUrl = "";
	public static String payResultTitle = "";
}
