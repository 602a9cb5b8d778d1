/*
 * Wraps a Context to look up string resources by id.
 */
package com.lantebex.app.helper;

import android.content.Context;

/**
 * 读取本地化文字
 */
public class I18N {

	private final Context context;

	public I18N(Context context) {
		this.context = context;
	}

	public String string(int resId) {
		return context.getString(resId);
	}
}
