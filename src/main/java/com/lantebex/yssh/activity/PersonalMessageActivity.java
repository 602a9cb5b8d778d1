/*
 * Shows the signed-in user's profile (avatar, nickname, ID number, area and community, masked
 * mobile, gender) read from saved preferences, and lets each item be changed. Name, ID, address
 * and phone are edited in other activities started for a result; onActivityResult re-reads the
 * stored account or the returned extras and refreshes the matching view. An avatar change runs a
 * gallery pick or camera capture, then ClipingActivity, then an upload through AccountService
 * whose returned URL is saved. Gender is picked in a dialog and sent at once by submitData.
 * isupdateIcon records any successful change so that leaving the screen reports RESULT_OK.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantebex.yssh.R;
import com.lantebex.app.entity.Account;
import com.lantebex.app.helper.ImageDialogHelper;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.AccountService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;
import com.lantebex.weitown.ui.CustomGenderDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PersonalMessageActivity extends BaseActivity implements OnClickListener{
	
	private RelativeLayout rl_icon, rl_ID, rl_name, rl_address, rl_gender, rl_phone;
	private ImageView iv_icon;
	private TextView txt_gender, tv_name,tv_ID, tv_address, txt_mobile;
	private Button btnBack, btnRight;
	private TextView txt_title;
	
	/**
	 * Request code for the crop step; it must differ from the three codes declared further down
	 * and from the picker and camera codes in ImageDialogHelper.
	 */
	protected int CROP_PICTURE = 4;
	/**
	 * Camera output file, built once in prepareData; after the camera returns, its existence is
	 * what decides whether a photo was taken.
	 */
	protected String _path;
	private ImageDialogHelper imageDialogHelper;
	
	// 显示自定义的头像
	private ImageLoader imageLoader = ImageLoader.getInstance(); // ImageLoader单例
	/**
	 * The default header is shown while loading, for an empty URL and on failure, and the corner
	 * radius is 180.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_header) // 在ImageView加载过程中显示图片
			.showImageForEmptyUri(R.drawable.default_header) // image连接地址为空时
			.showImageOnFail(R.drawable.default_header) // image加载失败
			.cacheInMemory(true) // 加载图片时会在内存中加载缓存
			.cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存
			.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.displayer(new RoundedBitmapDisplayer(180)) // 设置用户加载图片task(这里是圆角图片显示)
			.build();

	private AccountService accountService;

	/**
	 * Path of the cropped image, taken from the "data" extra of the ClipingActivity result.
	 */
	private String savePath = "";
	private Account account;
	
	/**
	 * Set after any successful edit (avatar, mobile, name or ID, area), not only the avatar; both
	 * back paths use it to return RESULT_OK.
	 */
	private boolean isupdateIcon = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.personal_message_activity);
		// Order matters: the account must be loaded and the views found before prepareData fills
		// them.
		initData();
		
		prepareView();
		prepareData();
	}
	
	/**
	 * The account may be null; prepareData then leaves every view unfilled, and submitData refuses
	 * to send.
	 */
	private void initData() {
		// 获取用户信息
		account = SharePreferenceHelper.GetAccount(getApplicationContext());
	}
	
	
	private void prepareView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("个人信息");
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setText("");

		rl_icon = (RelativeLayout) findViewById(R.id.rl_icon);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		iv_icon.setOnClickListener(this);
		rl_gender = (RelativeLayout)findViewById(R.id.rl_gender);
		rl_gender.setOnClickListener(this);
		txt_gender = (TextView)findViewById(R.id.txt_gender);
		rl_ID = (RelativeLayout)findViewById(R.id.rl_ID);
		tv_ID = (TextView) findViewById(R.id.tv_ID);
		rl_ID.setOnClickListener(this);
		rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		rl_name.setOnClickListener(this);
		rl_address = (RelativeLayout)findViewById(R.id.rl_address);
		tv_address = (TextView)findViewById(R.id.tv_address);
		rl_address.setOnClickListener(this);
		rl_phone = (RelativeLayout)findViewById(R.id.rl_phone);
		txt_mobile = (TextView)findViewById(R.id.txt_mobile);
		rl_phone.setOnClickListener(this);
	}

	private void prepareData() {
		// 照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片名称不相同。
		_path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/"
				+ getPhotoFileName();
		// The helper is given the same path, so the camera result is checked against this file.
		imageDialogHelper = new ImageDialogHelper(this,_path);

		if(account != null) {
			// 显示头像
			if (StringUtils.isImageUrl(account.getIconurl())) {
				imageLoader.displayImage(account.getIconurl(), iv_icon, options);
			} else
				iv_icon.setImageResource(R.drawable.default_header);
			
			
			String nickname = account.getNickname();
			// Each missing part becomes an empty string, so area "A" with no community gives "A "
			// with a trailing space.
			String address = (StringUtils.isNotEmpty(account.getArea())?account.getArea():"")+" "+(StringUtils.isNotEmpty(account.getCommunity())?account.getCommunity():"");
			String mobile = account.getMobile();
			String ID = account.getIdentityid();
			// gender2 starts as the raw stored code; "1" becomes 男, "2" becomes 女, and any other
			// value is shown unchanged.
			String gender1= account.getGender();
			String gender2 = account.getGender();
			
			if (StringUtils.isEmpty(nickname))
				nickname = "";
			if (StringUtils.isEmpty(address))
				address = "";
			
			if (StringUtils.isEmpty(ID))
				ID = "";
			
			
			// 手机号中间四位以星号遮挡
			if (StringUtils.isEmpty(mobile))
				mobile = "";
			else if(StringUtils.isNotEmpty(mobile) && mobile.length() ==11)
				mobile=mobile.substring(0,3)+"****"+mobile.substring(7,mobile.length());
			if(StringUtils.isNotEmpty(gender1)){
				if(gender1.equals("1")) {
					gender2 = "男";
				}else if(gender1.equals("2")) {
					gender2 = "女";
				}
			}
			
			// The mobile number was masked only when it is exactly 11 characters, e.g. 13812345678
			// shows as 138****5678; other lengths are shown in full.
			tv_name.setText(nickname);
			tv_address.setText(address);
			txt_mobile.setText(mobile);
			tv_ID.setText(ID);
			txt_gender.setText(gender2);
			
		}
	}

	/**
	 * 使用当前时间戳拼接一个唯一的文件名
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Names are "IMG_", then the date and time down to seconds, then ".jpg"; two calls within
		// the same second give the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
	/**
	 * Preselects the option that matches the gender text. Choosing an option updates the text,
	 * submits straight away and closes the dialog.
	 */
	private void setSexText() {
		CustomGenderDialog dialog = new CustomGenderDialog(this,R.style.qr_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		TextView tv_male = (TextView)dialog.findViewById(R.id.tv_male);
		TextView tv_female = (TextView)dialog.findViewById(R.id.tv_female);
		if(txt_gender.getText().toString().trim()!=null&&txt_gender.getText().toString().trim().equals("男")){
			tv_male.setSelected(true);
			tv_female.setSelected(false);
		}else if(txt_gender.getText().toString().trim()!=null&&txt_gender.getText().toString().trim().equals("女")){
			tv_male.setSelected(false);
			tv_female.setSelected(true);
		}
		
		tv_male.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tv_male.setSelected(true);
				tv_female.setSelected(false);
				// The text must be set before submitData, because submitData reads the gender from
				// this view.
				txt_gender.setText("男");
				submitData();
				dialog.dismiss();
			}
		});
		
		tv_female.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tv_male.setSelected(false);
				tv_female.setSelected(true);
				txt_gender.setText("女");
				submitData();
				dialog.dismiss();
			}
		});
		
		
	}

	// 提交头像
	private void submitLogo(Intent data) {
		// A missing path stops the upload with a toast, and nothing else changes.
		savePath = data.getStringExtra("data");
		if (savePath == null) {
			ToastHelper.showMsg(getApplicationContext(), "获取图片失败", false);
			return;
		}
		// Created on first use and shared with submitData.
		if (accountService == null) {
			accountService = new AccountService(getApplicationContext());
		}
		showLoading("提交中");
		// On success the returned URL is displayed and saved into the stored account. On failure
		// only the message is shown.
		accountService.updateAccountIcon(account.getCid(), savePath,new GetOneRecordListener<String>() {

			@Override
			public void onFinish(String url) {
				hideLoading();
				// 显示头像
				if (StringUtils.isImageUrl(url)) {
					imageLoader.displayImage(url, iv_icon, options);
				} else
					iv_icon.setImageResource(R.drawable.default_header);
				
				// 保存用户头像信息
				if (account != null) {
					account.setIconurl(url);
					SharePreferenceHelper.saveAccount(getApplicationContext(), account);
				}
				
				// Lets the back handlers report the change to the caller.
				isupdateIcon = true;
				
				ToastHelper.showMsg(PersonalMessageActivity.this, "更新头像成功", false);
			}

			@Override
			public void onFailed(String msg) {
				hideLoading();
				ToastHelper.showMsg(PersonalMessageActivity.this, msg, false);
			}

		});
	}

	/**
	 * Sends all editable fields together. Nickname and ID come from the views, and the gender text
	 * is mapped back (男→"1", 女→"2", else ""). Area and community IDs come from the stored account.
	 * Both outcomes only hide the loading view and show the returned message; the stored account
	 * is not changed here.
	 */
	private void submitData() {
		if(account == null) {
			ToastHelper.showMsg(PersonalMessageActivity.this, "账号异常，请重新登录", false);
			return;
		}
		String cid = account.getCid();
		String nickname = tv_name.getText().toString().trim();
		String identityid =tv_ID.getText().toString().trim();
		String gender = txt_gender.getText().toString().trim();
		String gender1="";
		if(gender.equals("男")) {
			gender1 = "1";
		}else if(gender.equals("女")) {
			gender1 = "2";
		}
		String area = account.getAreaid();
		String community = account.getCommunityid();
		if (accountService == null) {
			accountService = new AccountService(getApplicationContext());
		}
		showLoading("提交中...");
		accountService.update(cid,nickname,identityid,gender1, area, community, new PostRecordResponseListener() {
			@Override
			public void onFinish(String msg) {
				hideLoading();
				ToastHelper.showMsg(PersonalMessageActivity.this, msg, false);
			}

			@Override
			public void onFailed(String msg) {
				hideLoading();
				ToastHelper.showMsg(PersonalMessageActivity.this, msg, false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			// Returns RESULT_OK only if something changed; otherwise the default result stands.
			if(isupdateIcon)
				setResult(RESULT_OK);
			finish();
			break;
		case R.id.iv_icon:
			imageDialogHelper.popupSectionDialog();
			// Clears BaseActivity's isBackIntoTheFrontDesk flag before the picker dialog leads
			// away from this screen.
			isBackIntoTheFrontDesk = false;
			break;
		// Name and ID share CustomEditActivity and one request code; the "type" extra tells which
		// field is being edited and comes back in the result.
		case R.id.rl_ID: {
			String keyValue = tv_ID.getText().toString();
			Intent intent = new Intent(this, CustomEditActivity.class);
			intent.putExtra("type", "ID");
			intent.putExtra("custom_string", keyValue);
			startActivityForResult(intent, INTENT_CUSTOMEDIT);
			break;
		}
		case R.id.rl_address:
			Intent in_area = new Intent(this, AreaAndCommunityActivity.class);
			startActivityForResult(in_area, INTENT_AREA);
			
			break;
		case R.id.rl_gender:
			setSexText();
			break;
		case R.id.rl_name: {
			String keyValue = tv_name.getText().toString();
			Intent intent = new Intent(this, CustomEditActivity.class);
			intent.putExtra("type", "name");
			intent.putExtra("custom_string", keyValue);
			startActivityForResult(intent, INTENT_CUSTOMEDIT);
			break;
		}
		case R.id.rl_phone:

			Intent intent4 = new Intent(this, ChangeMobileActivity.class);
			startActivityForResult(intent4, INTENT_CHANGEMOBILE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Request codes 1–3; together with CROP_PICTURE (4) they tell the results apart in
	 * onActivityResult.
	 */
	private static final int INTENT_CHANGEMOBILE = 1;
	private static final int INTENT_CUSTOMEDIT = 2;
	private static final int INTENT_AREA = 3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2001：从相册选择图片
		if (requestCode == ImageDialogHelper.INTENT_IMAGEPICK) {
			if (RESULT_OK == resultCode && data != null) {
				Uri originalUri = data.getData(); //得到图片位置
				// Resolves the picked content Uri to a file path through the DATA column. A null
				// cursor, a missing column or an empty cursor leaves img_path null, which leads to
				// the toast in the else branch.
				Cursor cursor = this.managedQuery(originalUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);  
			    int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);  
			    String img_path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
				try {
					// 优化并异常捕获 //得到bitmap图片
					InputStream is = getContentResolver().openInputStream(originalUri);
					// The bitmap is decoded only to check that the file is a readable image and is
					// then discarded; a null result ends handling early. An exception skips this
					// check and goes on to the path test.
					Bitmap bmp = BitmapFactory.decodeStream(is);
					is.close();
					if (bmp == null) {
						ToastHelper.showMsg(getApplicationContext(),"请勿选择未知的图片", false);
						return;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if(StringUtils.isNotEmpty(img_path)){
					Log.e("PersonalMessageActivity", "img_path = " + img_path);
					Intent lastIntent = new Intent(PersonalMessageActivity.this, ClipingActivity.class);
					lastIntent.putExtra("bitmap", img_path);

					startActivityForResult(lastIntent, CROP_PICTURE);
				}else{
					ToastHelper.showMsg(getApplicationContext(),"该手机没有内存卡,暂时不支持更改图片", false);
				}
			}
		// 2002：拍照
		}else if(requestCode == ImageDialogHelper.INTENT_CAMERA){
			if(RESULT_OK == resultCode){ 
				 Uri imgUri = null;
				 String img_path = null;
				 // A camera result counts as a photo only if the file at _path now exists.
				 if(new File(_path).exists()){
					 imgUri = Uri.fromFile(new File(_path));
					 img_path = _path;
				 }
				 
				if(StringUtils.isNotEmpty(img_path)){
					Log.e("PersonalMessageActivity", "img_path = " + img_path);
					Intent lastIntent = new Intent(PersonalMessageActivity.this, ClipingActivity.class);
					lastIntent.putExtra("bitmap", img_path);
					startActivityForResult(lastIntent, CROP_PICTURE);
				}else{
					ToastHelper.showMsg(getApplicationContext(),"该手机没有内存卡,暂时不支持更改图片", false);
				}
			}
		}else if(requestCode == CROP_PICTURE){
			// Uploads only when the crop step succeeded and returned data.
			if(resultCode==RESULT_OK && data != null){
				submitLogo(data);
			}
		}else if(requestCode == INTENT_CHANGEMOBILE){
			if(resultCode == RESULT_OK) {
				isupdateIcon = true;
				String mobile =data.getStringExtra("mobile");
				// Masks the new number the same way prepareData does, replacing characters 4 to 7
				// with asterisks.
				mobile=mobile.substring(0,3)+"****"+mobile.substring(7,mobile.length());
				txt_mobile.setText(mobile);
			}
		}else if(requestCode == INTENT_CUSTOMEDIT){
			if(resultCode == RESULT_OK) {
				String type = data.getStringExtra("type");
				isupdateIcon = true;
				// Re-reads the stored account and updates only the field named by the returned
				// type.
				account =SharePreferenceHelper.GetAccount(this);
				if("name".equals(type)){
					tv_name.setText(account.getNickname());
				}else if("ID".equals(type)){
					tv_ID.setText(account.getIdentityid());
				}
			}
		}else if(requestCode == INTENT_AREA){
			if(resultCode == RESULT_OK) {
				isupdateIcon = true;
				// Reloads the stored account and shows its area and community names.
				account = SharePreferenceHelper.GetAccount(this);
				if (account != null) {
					tv_address.setText(account.getArea() + " " + account.getCommunity());
				}
				Log.i("INTENT_AREA", "INTENT_AREA RESULT_OK");
			}
		}
	}
	
	@Override
	protected void onResume() {
		// Each return clears at most one pending helper flag, picker first, and keeps
		// isBackIntoTheFrontDesk false after returning from the picker or crop flow.
		if(imageDialogHelper.isSelectPhoto()){
			imageDialogHelper.setSelectPhoto(false);
			isBackIntoTheFrontDesk = false;
		}else if(imageDialogHelper.isCropPhoto()){
			imageDialogHelper.setCropPhoto(false);
			isBackIntoTheFrontDesk = false;
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	void backClicked() {
		if(!isShowingLoading()){
			isBackAllowed = true;
			if(isupdateIcon)
				setResult(RESULT_OK);
		}else{
			hideLoading();
		}
	}
	
}
