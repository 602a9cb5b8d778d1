/*
 * Collects a new complaint or suggestion for a chosen community and submits it through
 * ComplaintService. onCreate wires the views, then sets the labels from the "type" extra and
 * prefills the contact fields from the stored account. Tapping the community row starts
 * RepairCommunityActivity for a result, and tapping the image opens ImageDialogHelper's picker.
 * Both come back through onActivityResult, which stores the chosen community and the photo's
 * savePath. Submitting checks the fields in a fixed order, sends them with savePath, and on
 * success returns RESULT_OK and closes.
 */
package com.lantebex.yssh.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantebex.app.entity.Account;
import com.lantebex.app.entity.CommunityAllResp;
import com.lantebex.app.helper.ImageDialogHelper;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.ComplaintService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ComplaintAddActivity extends BaseActivity implements OnClickListener {
	private Button btnBack,btn_submit;
	private TextView txt_title,tv_form_community,tv_community,tv_time;
	private EditText et_address,et_name,et_mobile,et_content;
	private ImageView iv_add;
	private RelativeLayout rl_community;
	private ScrollView scrollView;
	
	private ComplaintService complaintService;
	private CommunityAllResp currentCommunity;
	/**
	 * Read from the intent; "2" switches every label to the suggestion wording, and the same value
	 * is sent as the submission type.
	 */
	private String type;
	
	private static final String TAG = "ComplaintAddActivity";
	private static final int INTENT_ACTION_TO_COMMUNITY = 1;
	private ImageDialogHelper imageDialogHelper;
	/**
	 * Camera target path, set once in prepaerData, so every camera shot taken while this screen is
	 * open uses the same file name.
	 */
	protected String _path;
	/**
	 * Path of the chosen photo as reported by ImageDialogHelper; it stays empty until a pick or
	 * camera result arrives and is sent as is on submit.
	 */
	private String savePath="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_add_activity);
		
		prepareView();
		prepaerData();
	}
	
	private void prepareView()
	{
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		txt_title = (TextView) findViewById(R.id.txt_title);
	
		scrollView = (ScrollView)findViewById(R.id.scrollview);
		// Returning false lets the ScrollView handle the touch normally. Clearing the disallow
		// flag here undoes the request made by the content field's listener, so the page scrolls
		// again once a touch lands outside that field.
		scrollView.setOnTouchListener(new OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	               scrollView.requestDisallowInterceptTouchEvent(false);
	               return false;
	            }
	    });
		
		tv_form_community = (TextView) findViewById(R.id.tv_form_community);
		
		rl_community = (RelativeLayout) findViewById(R.id.rl_community);
		rl_community.setOnClickListener(this);
		
		tv_community = (TextView) findViewById(R.id.tv_community);
		
		et_content = (EditText) findViewById(R.id.et_content);
		// Asking the parents not to intercept lets the multi-line field scroll its own text
		// instead of the surrounding ScrollView taking the gesture; Android passes this request up
		// through every ancestor.
		et_content.setOnTouchListener(new OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	v.getParent().requestDisallowInterceptTouchEvent(true);
	               return false;
	            }
	    });
		
		tv_time = (TextView) findViewById(R.id.tv_time);
		
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
		
		et_name = (EditText) findViewById(R.id.et_name);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_address = (EditText) findViewById(R.id.et_address);
		
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}
	
	private void prepaerData()
	{
		String titleStr = "投诉";
		String formStr = "目前您投诉的小区为";
		String contentStr = "请描述需要投诉的情况";
		String timeStr = "投诉时间（系统按照当前默认）";
		
		// Any value other than "2", including a missing extra, keeps the complaint labels set
		// above.
		type = getIntent().getStringExtra("type");
		
		if("2".equals(type))
		{
			titleStr = "建议";
			formStr = "目前您建议的小区为";
			contentStr = "请描述需要建议的情况";
			timeStr = "建议时间（系统按照当前默认）";
		}
		txt_title.setText(titleStr);
		tv_form_community.setText(formStr);
		et_content.setHint(contentStr);
		tv_time.setText(timeStr);
		
		// The path must exist before imageDialogHelper is built, because the helper receives it at
		// construction.
		_path =Environment.getExternalStorageDirectory()
				+"/DCIM/Camera/" +getPhotoFileName();
		imageDialogHelper = new ImageDialogHelper(this, _path);
		
		if(currentCommunity != null)
		{
			tv_community.setText(currentCommunity.getName());
		}
		
		// Name, mobile and address are prefilled only when an account is stored; the address joins
		// area and community with a single space.
		Account account = SharePreferenceHelper.GetAccount(getApplicationContext());
		if(account != null)
		{
			et_name.setText(account.getNickname());
			et_mobile.setText(account.getMobile());
			et_address.setText(account.getArea()+" "+account.getCommunity());
		}
	}
	
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text, so the name is IMG, an underscore, eight date digits, an
		// underscore, six 24-hour time digits, then .jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
	private void submitComplaintApply()
	{
		// Checks run in this order and stop at the first failure, so each tap shows only one
		// message: community, content, name, mobile, then address.
		if(currentCommunity == null)
		{
			ToastHelper.showMsg(this, "请选择小区", false);
			return;
		}
		
		String communityId = currentCommunity.getCommunityid();
		
		String content = et_content.getText().toString();
		if(StringUtils.isEmpty(content))
		{
			ToastHelper.showMsg(this, "请填写描述信息", false);
			return;
		}
		
		String name = et_name.getText().toString();
		if(StringUtils.isEmpty(name))
		{
			ToastHelper.showMsg(this, "请填写用户姓名", false);
			return;
		}
		
		String mobile = et_mobile.getText().toString();
		if(StringUtils.isEmpty(mobile))
		{
			ToastHelper.showMsg(this, "请填写电话", false);
			return;
		}
		else
		{
			// Only the length is checked: a 10- or 12-character entry is rejected, while any 11
			// characters pass.
			if(mobile.length()!=11)
			{
				ToastHelper.showMsg(this, "请填写正确电话", false);
				return;
			}
		}
		
		String address = et_address.getText().toString();
		if(StringUtils.isEmpty(address))
		{
			ToastHelper.showMsg(this, "请填写地址", false);
			return;
		}
		
		// Created lazily on the first valid submit and reused for later attempts.
		if(complaintService == null)
		{
			complaintService = new ComplaintService(getApplicationContext());
		}
		
		showLoading("正在提交...");
		
		complaintService.submitComplaintApply(communityId, type, content, savePath, name, mobile, address, new GetOneRecordListener<String>(){
			@Override
			public void onFinish(String result) {
				hideLoading();
				ToastHelper.showMsg(ComplaintAddActivity.this, result, false);
				
				// Success reports RESULT_OK to the starting activity and closes this screen;
				// failure only shows a toast and leaves the form filled for another try.
				setResult(Activity.RESULT_OK);
				finish();
			}
			@Override
			public void onFailed(String result) {
				hideLoading();
				ToastHelper.showMsg(ComplaintAddActivity.this, result, false);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btn_submit:
			submitComplaintApply();
			break;
		case R.id.rl_community:
			Intent intent_community =new Intent(this, RepairCommunityActivity.class);
			startActivityForResult(intent_community, INTENT_ACTION_TO_COMMUNITY);
			break;
		case R.id.iv_add:
			imageDialogHelper.popupSectionDialog();
			// Cleared as soon as the picker dialog opens, before any result comes back.
			isBackIntoTheFrontDesk = false;
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == INTENT_ACTION_TO_COMMUNITY)
		{
			if(resultCode == Activity.RESULT_OK && data != null)
			{
				// The selected community arrives as a serializable extra and is what
				// submitComplaintApply requires before anything else.
				currentCommunity = (CommunityAllResp)data.getSerializableExtra("communityAllResp");
				tv_community.setText(currentCommunity.getName());
			}
		}
		else if (requestCode == ImageDialogHelper.INTENT_IMAGEPICK) {
			if (Activity.RESULT_OK == resultCode && data != null) {
				Uri uri = data.getData();
				// Queries the MediaStore DATA column for the returned URI. If the query yields no
				// cursor, bitmap stays null and setImageBitmap clears the preview.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
				Bitmap bitmap = null;
				if (cursor != null) {
					bitmap = imageDialogHelper.onImagePicked(cursor, proj);
				}
				savePath = imageDialogHelper.getSavePath();
				iv_add.setImageBitmap(bitmap);
			}
		}
		else if (requestCode == ImageDialogHelper.INTENT_CAMERA) {
			// No intent data is checked here, because the camera writes to the _path already
			// handed to the helper.
			if (Activity.RESULT_OK == resultCode) {
				Bitmap bitmap = imageDialogHelper.sendImage();
				savePath = imageDialogHelper.getSavePath();
				iv_add.setImageBitmap(bitmap);
			}
		}
	}
	
	@Override
	protected void onResume() {
		// Resets whichever of the helper's select or crop flags is set and clears
		// isBackIntoTheFrontDesk before super.onResume() runs.
		if (imageDialogHelper.isSelectPhoto()) {
			imageDialogHelper.setSelectPhoto(false);
			isBackIntoTheFrontDesk = false;
		} else {
			if (imageDialogHelper.isCropPhoto()) {
				imageDialogHelper.setCropPhoto(false);
				isBackIntoTheFrontDesk = false;
			}
		}
		super.onResume();
	}

	@Override
	void backClicked() {
		// While the submission's loading indicator is showing, isBackAllowed is left unchanged.
		if (!isShowingLoading()) {
			isBackAllowed = true;
		}
	}
}
