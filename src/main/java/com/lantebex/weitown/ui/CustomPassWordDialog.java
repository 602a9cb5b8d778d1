package com.lantebex.weitown.ui;

import android.content.Context;

import com.lantebex.yssh.activity.R;

/**
 * Pay password dialog: title, a six-cell password grid and ok/cancel buttons.
 */
public class CustomPassWordDialog extends CustomDialog {

	public CustomPassWordDialog(Context context, int theme) {
		super(context, theme, R.layout.custom_password_dialog);
	}
}
