/*
 * Shows the about screen. It sets the title, fills the version label from the installed package's
 * versionName, and hides the phone row when the number shown equals one exact value. Tapping the
 * number dials the server phone string and raises a flag so that the next onResume clears the base
 * class's isBackIntoTheFrontDesk. Back hides a loading indicator if one is showing and otherwise
 * sets isBackAllowed.
 */
package com.lantebex.yssh.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantebex.app.helper.PhoneCallHelper;

public class AboutWeiTownActivity extends BaseActivity implements View.OnClickListener {
	private TextView txt_title,txt_tel,txt_versionsnum;
	private RelativeLayout rl_tel;
	private Button   btnBack;
	private static final int RC_PHONE_PERM= 123;
	private boolean isJumpOutOfThirdApp = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_weitown_activity);
		prepareView();
	}



	private void prepareView() {
		btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		txt_title =(TextView)findViewById(R.id.txt_title);
		txt_title.setText(getString(R.string.txt_about_title));
		txt_tel =(TextView)findViewById(R.id.txt_tel);
		txt_tel.setOnClickListener(this);
		rl_tel =(RelativeLayout)findViewById(R.id.rl_tel);

		// The row's visibility depends on the text already in txt_tel from the layout. Only an
		// exact match with this number hides it, so any other value keeps it visible.
		if("400-000-0000".equals(txt_tel.getText().toString())){
			rl_tel.setVisibility(View.GONE);
		}else{
			rl_tel.setVisibility(View.VISIBLE);
		}
		txt_versionsnum =(TextView)findViewById(R.id.txt_versionsnum);
		PackageManager manager = getPackageManager();
		PackageInfo info = null;
		// If the package lookup fails, the stack trace is printed and the version label keeps its
		// layout text.
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
			txt_versionsnum.setText(info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}



	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.txt_tel:
			isJumpOutOfThirdApp=true;
			// The dialled number comes from R.string.txt_server_tel, not from the text shown in
			// txt_tel.
			PhoneCallHelper.makePhoneCall(getString(R.string.txt_server_tel), this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// The flag is cleared here, before super.onResume(), so the base class's onResume already
		// sees isBackIntoTheFrontDesk as false when returning from the phone call.
		if (isJumpOutOfThirdApp) {
			isJumpOutOfThirdApp = false;
			isBackIntoTheFrontDesk=false;
		}
		super.onResume();
	}

	@Override
	void backClicked() {
		if(isShowingLoading()){
			hideLoading();
		}else{
			isBackAllowed=true;
		}
	}
}
