package com.lantebex.weitown.ui;

import android.content.Context;

import com.lantebex.yssh.activity.R;

/**
 * Gender choice dialog with a male and a female option.
 */
public class CustomGenderDialog extends CustomDialog {

	public CustomGenderDialog(Context context, int theme) {
		super(context, theme, R.layout.custom_gender_dialog);
	}
}
