package com.lantebex.weitown.ui;

import android.content.Context;

import com.lantebex.yssh.activity.R;

/**
 * Amount dialog: title, an amount field and ok/cancel buttons.
 */
public class CustomInputMoneyDialog extends CustomDialog {

	public CustomInputMoneyDialog(Context context, int theme) {
		super(context, theme, R.layout.custom_input_money_dialog);
	}
}
