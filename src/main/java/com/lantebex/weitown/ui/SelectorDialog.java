/*
 * A dialog showing the selector_dialog layout as a full-width sheet anchored to the bottom of the
 * screen. Its background is transparent and it animates in with dialog_anim_style.
 */
package com.lantebex.weitown.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.lantebex.yssh.activity.R;

public class SelectorDialog extends Dialog {
	Context context;

	public SelectorDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.selector_dialog);

		Window window = getWindow();
		// Replacing the default window background lets the layout's own shape and colours show at
		// the edges instead of the theme's frame.
		window.setBackgroundDrawableResource(R.color.transparent);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim_style);
		WindowManager.LayoutParams wl = window.getAttributes();
		// Only the width is overridden, so the height stays as the theme's window attributes set
		// it, and the window spans the full pixel width.
		wl.width = getWidthPixels(context);
		window.setAttributes(wl);
	}

	private int getWidthPixels(Context context) {
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		return metric.widthPixels;
	}
}
