/*
 * A dialog showing the popup_code layout, centred and sized to the screen width minus 40 pixels.
 * After creation, QRImageWidth holds that window width for callers to size the image they put in
 * the dialog.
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

public class QRDialog extends Dialog {
	Context context;
	/**
	 * Stays 0 until onCreate runs, which happens on the first show() or create(), so read it only
	 * after that.
	 */
	public int QRImageWidth = 0;

	public QRDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.popup_code);

		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// This is in raw pixels. A 1080-pixel-wide screen gives a 1040-pixel dialog, leaving 20
		// pixels on each side.
		wl.width = getWidthPixels(context) - 40;
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
		QRImageWidth = wl.width;
	}

	private int getWidthPixels(Context context) {
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		return metric.widthPixels;
	}
}
