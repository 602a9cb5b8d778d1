/*
 * Edits one text attribute of the signed-in account, picked by the "type" extra ("name", "address"
 * or "ID"), and submits it through AccountService.update. prepareView sets the title and hint for
 * that type and pre-fills the field with the "custom_string" extra. On submit, each value sent is
 * read from the locally saved Account, with the name or ID number replaced by the typed text for
 * those two types. On success it returns RESULT_OK carrying the same type, then closes.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantebex.app.entity.Account;
import com.lantebex.app.helper.IdcardValidator;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.AccountService;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;

/**
 *修改自定义属性(名字，地址，身份证) 
 **/
public class CustomEditActivity extends BaseActivity implements View.OnClickListener {
	private Button btnBack;
	private TextView txt_title;
	private EditText et_custom;
	private Button btn_complete;

	/**
	 * Current value passed in by the caller and shown as the starting text; it can be null if the
	 * extra is missing.
	 */
	private String custom_string;//要修改的字符串
	
	/**
	 * Chooses the title, the hint and which account value submitData replaces; any other value
	 * leaves the title and hint unset.
	 */
	private String type;
	
	private AccountService accountService;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.custom_edit_activity);

		initData();
		prepareView();
	}
	
	private void initData(){
		Intent intent=getIntent();
		type=intent.getStringExtra("type");
		custom_string= intent.getStringExtra("custom_string");
	}

	private void prepareView() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		txt_title = (TextView) findViewById(R.id.txt_title);
		
		et_custom = (EditText) findViewById(R.id.et_custom);
		
		btn_complete = (Button) findViewById(R.id.btn_complete);
		btn_complete.setOnClickListener(this);
		
		if("name".equals(type)){//修改姓名
			txt_title.setText("修改姓名");
			et_custom.setHint("请输入姓名");
		
		}else if("address".equals(type)){//修改地址
			txt_title.setText("修改地址");
			et_custom.setHint("请输入地址");
		}else if("ID".equals(type)){//修改身份证号
			txt_title.setText("修改身份证号");
			et_custom.setHint("请输入身份证号");
			
		}
		// Runs for every type, so the caller's value is always pre-filled.
		et_custom.setText(custom_string);
	}
	
	/**
	 * 上传修改后的字符串
	 */
	private void submitData(){
		
		// Without a saved account, nothing is validated or sent.
		Account account = SharePreferenceHelper.GetAccount(this);
		if(account == null){
			ToastHelper.showMsg(CustomEditActivity.this, "账号异常，请重新登录", false);
			return;
		}
		
		String cid = account.getCid();
		String nickname = account.getNickname();
		String identityid = account.getIdentityid();
		String sex=account.getGender();
		// The value from getAreaid is passed in the address position of update.
		String address=account.getAreaid();
		String communityId=account.getCommunityid();
		
		// For "name", the trimmed text must be non-empty; for example, "   " trims to "" and is
		// rejected before any request.
		if("name".equals(type)){//修改姓名
			nickname=et_custom.getText().toString().trim();
			identityid=account.getIdentityid();
			if(StringUtils.isEmpty(nickname)){
				ToastHelper.showMsg(CustomEditActivity.this, "请输入姓名", false);
				return;
			}
		}else if("ID".equals(type)){//修改身份证号
			identityid=et_custom.getText().toString().trim();
			nickname=account.getNickname();
			// For "ID", the trimmed text must pass IdcardValidator.isValidate18Idcard before
			// anything is sent.
			if(!IdcardValidator.isValidate18Idcard(identityid)){
				ToastHelper.showMsg(CustomEditActivity.this, "请输入正确身份证号", false);
				return;
			}
		}
		
		// Created lazily and reused across repeated submits.
		if(accountService == null){
			accountService = new AccountService(getApplicationContext());
		}
	
		// The loading overlay appears only after validation passes, and both callbacks hide it.
		showLoading("提交中...");
		accountService.update(cid, nickname, identityid, sex, address, communityId, new PostRecordResponseListener(){

			@Override
			public void onFinish(String id) {
				hideLoading();
				ToastHelper.showMsg(CustomEditActivity.this, "修改成功", false);
				Intent intent2=new Intent();
				// Echoing the type back lets the caller tell which field was changed.
				intent2.putExtra("type", type);
				CustomEditActivity.this.setResult(RESULT_OK, intent2);
				CustomEditActivity.this.finish();
			}

			@Override
			public void onFailed(String msg) {
				hideLoading();
				ToastHelper.showMsg(CustomEditActivity.this, msg, false);
			}
			
		});

	}

	@Override
	public void onClick(android.view.View view) {
		int id = view.getId();
		if (id == R.id.btnBack) {
			finish();
		} else if (id == R.id.btn_complete) {// 提交
			submitData();
		}
	};

	/**
	 * Sets the isBackAllowed flag inherited from BaseActivity instead of finishing directly,
	 * unlike the title-bar back button.
	 */
	@Override
	void backClicked() {
		isBackAllowed = true;
	}

}
