/*
 * Base dialog that inflates the layout passed to its constructor and, once created, sizes its
 * window to five sixths of the screen width and centres it. The subclasses differ only in the
 * layout they pass, and callers find and bind the views after show().
 */
package com.lantebex.weitown.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.lantebex.yssh.activity.R;

/**
 * Confirm dialog: title, content, close icon and ok/cancel buttons, which callers find and bind after show().
 */
public class CustomDialog extends Dialog {
	/**
	 * Inflated in onCreate; it is fixed at construction so that each subclass can supply its own
	 * layout while sharing the sizing below.
	 */
	private final int layoutId;
	Context context;

	public CustomDialog(Context context, int theme) {
		this(context, theme, R.layout.custom_dialog);
	}

	protected CustomDialog(Context context, int theme, int layoutId) {
		super(context, theme);
		this.context = context;
		this.layoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(layoutId);

		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Integer math multiplies before it divides: on a 1080-pixel-wide screen this gives
		// 1080*5/6 = 900 pixels, and the height is left as the theme sets it.
		wl.width = context.getResources().getDisplayMetrics().widthPixels * 5 / 6;
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}
}
