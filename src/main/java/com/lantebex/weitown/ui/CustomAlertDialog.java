package com.lantebex.weitown.ui;

import android.content.Context;

import com.lantebex.yssh.activity.R;

/**
 * Alert dialog for web page prompts: content with ok/cancel buttons.
 */
public class CustomAlertDialog extends CustomDialog {

	public CustomAlertDialog(Context context, int theme) {
		super(context, theme, R.layout.custom_alert_dialog);
	}
}
