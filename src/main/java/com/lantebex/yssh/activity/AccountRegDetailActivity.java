/*
 * Collects optional extra profile details after registration: an ID card number, a gender, and an
 * area and community picked on AreaAndCommunityActivity. It sends them with AccountService.update.
 * The stored account is loaded in onCreate. On success it is updated, saved back, and the screen
 * finishes with RESULT_OK, which lets AccountRegNextActivity finish too. The picked area and
 * community wait in currentArea and currentCommunity until submission, and when none was picked
 * the account's stored ids are sent instead.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lantebex.app.entity.Account;
import com.lantebex.app.entity.AreaListResp;
import com.lantebex.app.entity.CommunityResp;
import com.lantebex.app.helper.IdcardValidator;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.AccountService;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;

/**
 * 用户注册-详细信息
 *
 */
public class AccountRegDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code for the area picker; onActivityResult only handles results tagged with it.
	 */
	private static final int INTENT_AREA = 1;
	private Button btnBack;
	private TextView txt_title;
	private LinearLayout line_address; // 地址
	private TextView tv_address;
	private EditText edit_id;
	private RadioButton mMaleRb, mFamaleRb;
	private Button btn_reg;
	private AccountService accountService;
	private Account account; 
	/**
	 * Set only by onActivityResult from the picker; null means no new area was chosen, so
	 * submitData falls back to the account's stored ids.
	 */
	private AreaListResp currentArea;
	private CommunityResp currentCommunity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_reg_detail_activity);
		prepareView();
		initDate();
	}

	private void initDate() {
		// May be null when nothing is stored; submitData checks for that before sending anything.
		account = SharePreferenceHelper.GetAccount(this);
	}

	private void prepareView() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("");
		line_address = (LinearLayout) findViewById(R.id.line_address);
		line_address.setOnClickListener(this);
		tv_address = (TextView) findViewById(R.id.register_detail_tv_address);
		tv_address.setOnClickListener(this);
		edit_id = (EditText) findViewById(R.id.edit_id);
		mMaleRb = (RadioButton) findViewById(R.id.male_rb);
		mFamaleRb = (RadioButton) findViewById(R.id.famale_rb);
		btn_reg = (Button) findViewById(R.id.btn_reg);
		btn_reg.setOnClickListener(this);
	}

	private void submitData() {
		
		// Without a stored account there is no cid to say whose record to update.
		if (account == null) {
			ToastHelper.showMsg(this, "账号异常，请重新登录", false);
			return;
		}
		final String idcard = edit_id.getText().toString();
		// The ID card is optional: an empty field skips validation and is sent as empty, while any
		// typed value must pass the 18-digit check first.
		if (StringUtils.isNotEmpty(idcard)) {
			if (!IdcardValidator.isValidate18Idcard(idcard)) {
				ToastHelper.showMsg(this, "身份证号输入有误", false);
				return;
			} 
		}
		
		
		// The typed ID card and the chosen gender are sent; nickname is resent from the stored
		// account.
		String cid = account.getCid();
		// Male checked gives "1", female checked gives "2", and neither checked sends an empty
		// string.
		final String genderString = mMaleRb.isChecked() ? "1" : mFamaleRb.isChecked() ? "2" : "";	
		String nickname = account.getNickname();
		String areaid = account.getAreaid();
		String communityid = account.getCommunityid();
		if (currentArea != null) {
			areaid = currentArea.getId();
		}
		if (currentCommunity != null) {
			communityid = currentCommunity.getCommunityid();
		}
		
		// Created on the first submit and reused on later attempts.
		if(accountService == null){
			accountService = new AccountService(getApplicationContext());
		}
		showLoading("提交中...");
		// On success the local account gets the new gender, ID card, area and community names and is
		// saved, so later screens read them without reloading.
		accountService.update(cid, nickname, idcard, genderString, areaid, communityid, new PostRecordResponseListener() {
		
			@Override
			public void onFinish(String data) {
				hideLoading();
				ToastHelper.showMsg(AccountRegDetailActivity.this, "修改成功", false);
				if(account != null){
					account.setGender(genderString);
					account.setIdentityid(idcard);
					// 未选择地址时保留账号中原有的区域和小区
					if (currentArea != null) {
						account.setAreaid(currentArea.getId());
						account.setArea(currentArea.getName());
					}
					if (currentCommunity != null) {
						account.setCommunityid(currentCommunity.getCommunityid());
						account.setCommunity(currentCommunity.getName());
					}
					SharePreferenceHelper.saveAccount(AccountRegDetailActivity.this, account);
				}
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void onFailed(String reason) { 
				hideLoading();
				ToastHelper.showMsg(AccountRegDetailActivity.this, reason, false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.line_address:
		// Both the address row and its text open the picker; the isRegistIn flag makes the picker
		// hand its choice back here instead of submitting it itself.
		case R.id.register_detail_tv_address:
			Intent intent2 = new Intent(this, AreaAndCommunityActivity.class);
			intent2.putExtra("isRegistIn", true);
			startActivityForResult(intent2, INTENT_AREA);  //跳转到小区选择界面
			break;
		case R.id.btn_reg:
			submitData();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == INTENT_AREA) {
			if (resultCode == RESULT_OK) {
				// These keys must match the extras AreaAndCommunityActivity puts on its result
				// intent.
				currentArea = (AreaListResp)data.getSerializableExtra("currentArea");
				currentCommunity = (CommunityResp)data.getSerializableExtra("currentCommunity");
				String areaName ="";
				String communityName="";
				if (currentArea != null) {
					areaName = currentArea.getName();
				}
				if (currentCommunity != null) {
					communityName = currentCommunity.getName();
				}
				// A missing part shows as empty, so area "A" with no community shows "A ".
				tv_address.setText(areaName+" "+communityName);
			}
		}
	}

	@Override
	void backClicked() {
		// A back press during submission only hides the loading indicator; otherwise it sets the
		// inherited isBackAllowed flag.
		if (isShowingLoading()) {
			hideLoading();
		} else {
			isBackAllowed = true;
		}
		
	}
}
