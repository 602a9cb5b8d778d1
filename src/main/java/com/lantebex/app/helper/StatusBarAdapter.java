/*
 * Reads the system status bar height and applies it to a placeholder view's height and a content
 * view's top padding.
 */
package com.lantebex.app.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 状态栏占位高度
 */
public class StatusBarAdapter {

	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the system does not define the dimension.
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	/**
	 * Gives statusView the status bar's height; contentView, when given, is padded down by it.
	 */
	public static void updateStatusHeight(Context context, View statusView, View contentView) {
		int height = getStatusBarHeight(context);
		if (statusView != null) {
			ViewGroup.LayoutParams params = statusView.getLayoutParams();
			if (params == null) {
				// A view that has no layout params yet gets new match-parent params of that
				// height.
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			} else {
				params.height = height;
			}
			statusView.setLayoutParams(params);
		}
		if (contentView != null) {
			// Replaces the top padding rather than adding to it, so repeated calls do not stack.
			contentView.setPadding(contentView.getPaddingLeft(), height, contentView.getPaddingRight(),
					contentView.getPaddingBottom());
		}
	}
}
