/*
 * Second registration step: takes the mobile number and code passed in the launching intent,
 * checks the typed name and password pair, and registers through AccountService.regist. On success
 * a dialog offers to fill in more details on AccountRegDetailActivity or to skip. Skipping
 * finishes with RESULT_OK at once, while the details path finishes only when that screen returns
 * RESULT_OK. A failure only shows the server's reason and leaves the form open for another try.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.AccountService;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;
import com.lantebex.weitown.ui.CustomDialog;

/**
 * 用户注册-姓名和密码
 * 
 */
public class AccountRegNextActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code for the detail screen started from the dialog's confirm button.
	 */
	private static final int INTENT_REGNEXT = 1;
	private Button btnBack;
	private TextView txt_title;
	private EditText edit_name, edit_password, edit_verify_password;
	private Button btn_reg;
	private AccountService accountService;
	private String mobile;
    private String code;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_reg_next_activity);
		prepareView();
		initDate();
	}

	private void initDate() {
		Intent intent = this.getIntent();
		mobile = intent.getStringExtra("mobile");
		// Both come from the previous step's intent extras and are sent unchanged with regist;
		// nothing here checks them.
		code = intent.getStringExtra("code");
	}

	private void prepareView() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("");
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_password = (EditText) findViewById(R.id.edit_password);
		edit_verify_password = (EditText) findViewById(R.id.edit_verify_password);
		btn_reg = (Button) findViewById(R.id.btn_reg);
		btn_reg.setOnClickListener(this);
	}

	/**
	 * Checks run in order and stop at the first failure, each with its own toast: name present,
	 * password present, password at least 6 characters ("12345" fails, "123456" passes),
	 * confirmation present, then both equal.
	 */
	private void doReg(){
		String name = edit_name.getText().toString();
		String password = edit_password.getText().toString();
		String verifyPassword = edit_verify_password.getText().toString();
		if(StringUtils.isEmpty(name)){
			ToastHelper.showMsg(getApplicationContext(), "输入姓名", false);
			return;
		}
		if(StringUtils.isEmpty(password)){
			ToastHelper.showMsg(getApplicationContext(), "输入密码", false);
			return;
		}
		if(password.length() < 6){
			ToastHelper.showMsg(getApplicationContext(), "密码不能少于6位", false);
			return;
		}
		if(StringUtils.isEmpty(verifyPassword)){
			ToastHelper.showMsg(getApplicationContext(), "验证密码", false);
			return;
		}
		if(!password.equals(verifyPassword)){
			ToastHelper.showMsg(getApplicationContext(), "密码不一致", false);
			return;
		}
		if(accountService == null){
			accountService = new AccountService(this);
		}
		showLoading("");
		accountService.regist(mobile, code, name, password, new PostRecordResponseListener() {
			@Override
			public void onFinish(String data) {
				hideLoading();
				//注册成功
				//1、弹出提示框  2、跳过  3、填写资料
				popDialog();
			}
			
			@Override
			public void onFailed(String reason) {
				hideLoading();
				ToastHelper.showMsg(AccountRegNextActivity.this, reason, false);
			}
		});
	}

	private void popDialog() {
		// The dialog has three exits: the close icon only dismisses it and leaves this screen
		// open, confirm opens the detail screen, and skip ends registration here.
		final CustomDialog dialog = new CustomDialog(this, R.style.qr_dialog);
		dialog.show();
		
		TextView tv_dialog_title = (TextView)dialog.findViewById(R.id.dialog_title);
		tv_dialog_title.setText("提示");
		
		TextView tv_dialog_content = (TextView)dialog.findViewById(R.id.dialog_content);
		tv_dialog_content.setText("为了更好的为您提供服务，请您提供更详细的个人信息。");
		
		ImageView imb_dialog_cancel = (ImageView)dialog.findViewById(R.id.dialog_img_cancel);
		imb_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		Button btn_dialog_off = (Button)dialog.findViewById(R.id.dialog_button_ok);
		btn_dialog_off.setText("确认");
		btn_dialog_off.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent(AccountRegNextActivity.this, AccountRegDetailActivity.class);
				startActivityForResult(intent, INTENT_REGNEXT);
			}
		});
		Button btn_dialog_cancel = (Button)dialog.findViewById(R.id.dialog_button_cancel);
		btn_dialog_cancel.setText("跳过");
		btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				setResult(RESULT_OK);
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break; 
		case R.id.btn_reg:
			doReg();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever the detail screen returned is passed on first, so a later finish reports that
		// result to this screen's caller.
		setResult(resultCode, data);
		if (requestCode == INTENT_REGNEXT) {
			// Only RESULT_OK from the detail screen closes this one; backing out of the detail
			// screen returns here with the dialog already dismissed.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	void backClicked() {
		// A back press while registering only hides the loading indicator; otherwise it sets the
		// inherited isBackAllowed flag.
		if (isShowingLoading()) {
			hideLoading();
		} else {
			isBackAllowed = true;
		}
	}
	
}
