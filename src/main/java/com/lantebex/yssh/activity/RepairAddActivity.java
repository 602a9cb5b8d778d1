/*
 * Collects and submits a repair request. The "maintype" extra sets the title and decides whether a
 * unit-number row is shown and prefilled from the repair service. The community and the repair
 * type are picked on separate screens, whose serialized results come back through onActivityResult
 * into currentCommunity and currentType. A gallery or camera photo, handled by ImageDialogHelper,
 * leaves its path in savePath. Name, mobile and address start from the stored account.
 * submitRepairApply checks the fields in a fixed order, stops with a toast at the first failure,
 * and on success returns RESULT_OK and closes.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantebex.app.entity.Account;
import com.lantebex.app.entity.CommunityAllResp;
import com.lantebex.app.entity.RepairSubtypeResp;
import com.lantebex.app.helper.ImageDialogHelper;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.RepairService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 维修申请
 * 
 */
public class RepairAddActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "RepairAddActivity";

	private ScrollView scrollView;

	/* 返回上一页 */
	private Button btnBack;
	/* 标题文字 */
	private TextView txt_title;
	// 维修类型
	private String maintype;
	// 选择小区
	private RelativeLayout rl_community;
	private TextView tv_community;
	// 单元号
	private LinearLayout lin_unit;
	private EditText et_unit;
	// 维修类型选择
	private RelativeLayout rl_type;
	private TextView tv_type;
	// 描述信息
	private EditText et_content;
	// 图片选择
	private ImageView iv_add;
	/** 文件保存的地址 */
	protected String _path;

	/** 图片选择结果 */
	private ImageDialogHelper imageDialogHelper;

	// 姓名
	private EditText et_name;
	// 手机号
	private EditText et_mobile;
	// 联系地址
	private EditText et_address;

	/* 提交 */
	private Button btn_submit;

	// 所选择的小区
	private CommunityAllResp currentCommunity;
	// 所选择的类型
	private RepairSubtypeResp currentType;

	/**
	 * Request codes for the two pick screens. onActivityResult tests them in one if/else chain
	 * before ImageDialogHelper.INTENT_IMAGEPICK and INTENT_CAMERA, so an equal code would be
	 * caught by the first matching branch.
	 */
	private static final int INTENT_ACTION_TO_COMMUNITY = 1;
	private static final int INTENT_ACTION_TO_TYPE = 3;

	// 图片选择链接
	private String savePath = "";

	// 维修服务接口
	private RepairService repairService;

	/**
	 * prepareView must run before prepaerData, because prepaerData shows or hides lin_unit and
	 * fills the edit texts that prepareView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repair_add_activity);
		prepareView();
		prepaerData();
	}

	/* 初始化控件 */
	private void prepareView() {
		// 获取维修类型
		maintype = getIntent().getStringExtra("maintype");
		// Any maintype other than "1", including a missing extra, gets the 个人维修 title. prepaerData
		// makes the same "1" test to hide the unit row.
		String titleStr = "1".equals(maintype) ? "公共维修" : "个人维修";
		/* 返回上一页 */
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		/* 设置标题 */
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(titleStr);

		scrollView = (ScrollView) findViewById(R.id.scrollview);
		// Each touch on the page turns interception back on, undoing the request made by
		// et_content's listener so the page scrolls again outside the description box.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Let the scroll view intercept touch events again
				scrollView.requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});

		// 选择小区
		rl_community = (RelativeLayout) findViewById(R.id.rl_community);
		rl_community.setOnClickListener(this);
		tv_community = (TextView) findViewById(R.id.tv_community);

		// 单元号
		lin_unit = (LinearLayout) findViewById(R.id.lin_unit);
		et_unit = (EditText) findViewById(R.id.et_unit);

		// 维修类型选择
		rl_type = (RelativeLayout) findViewById(R.id.rl_type);
		rl_type.setOnClickListener(this);
		tv_type = (TextView) findViewById(R.id.tv_type);

		// 描述信息
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// While the description box is touched, the parent is asked not to intercept, so
				// long text scrolls inside the box instead of moving the page. Returning false
				// keeps normal editing.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		// 图片选择
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);

		// 姓名
		et_name = (EditText) findViewById(R.id.et_name);
		// 手机号
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		// 联系地址
		et_address = (EditText) findViewById(R.id.et_address);

		/* 提交 */
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

	}

	/* 获取数据 */
	private void prepaerData() {
		// The photo file name is fixed once, from the time this screen was created, and handed to
		// ImageDialogHelper as the target path.
		_path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/"
				+ getPhotoFileName();
		imageDialogHelper = new ImageDialogHelper(this, _path);
		// For maintype "1" the unit row is hidden and no unit is fetched. Otherwise the service
		// result fills et_unit, which the user can still edit.
		if ("1".equals(maintype)) {
			lin_unit.setVisibility(View.GONE);
		} else {
			lin_unit.setVisibility(View.VISIBLE);
			// 获取单元号
			getUnit();
		}

		// 获取用户信息
		Account account = SharePreferenceHelper
				.GetAccount(getApplicationContext());
		if (account != null) {
			et_name.setText(account.getNickname());
			et_mobile.setText(account.getMobile());
			// The address defaults to area and community joined by one space. All three prefills
			// stay editable before submitting.
			et_address.setText(account.getArea() + " " + account.getCommunity());
		}

	}

	/**
	 * 获取图片名
	 * 
	 * @return 格式化时间
	 */
	private String getPhotoFileName() {

		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is literal text, so the name reads IMG_ followed by date and time to
		// the second, plus ".jpg".
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";

	}

	/* 获取单元号 */
	private void getUnit() {
		// The service is created lazily and reused; submitRepairApply makes the same null check
		// before its own call.
		if (repairService == null) {
			repairService = new RepairService(getApplicationContext());
		}
		showLoading(getString(R.string.loading_data));
		repairService.getUnit("", new GetOneRecordListener<String>() {

			@Override
			public void onFinish(String result) {
				hideLoading();
				// On success the returned string replaces the unit field. On failure only the
				// loading indicator is dismissed and the field keeps its text.
				et_unit.setText(result);
			}

			@Override
			public void onFailed(String errdesc) {
				hideLoading();
			}
		});
	}

	/* 提交申请 */
	private void submitRepairApply() {
		// 判断小区
		if (currentCommunity == null) {
			ToastHelper.showMsg(this, "请选择小区", false);
			return;
		}
		// 判断单元号
		String unit = et_unit.getText().toString();
		// A unit number is required only when maintype is "2". For "1" the row is hidden, but its
		// text, possibly empty, is still sent.
		if ("2".equals(maintype) && StringUtils.isEmpty(unit)) {
			ToastHelper.showMsg(this, "请选填写小区单元号", false);
			return;
		}
		// 判断种类
		if (currentType == null) {
			ToastHelper.showMsg(this, "请选择类型", false);
			return;
		}
		// 判断描述信息
		String content = et_content.getText().toString();
		if (StringUtils.isEmpty(content)) {
			ToastHelper.showMsg(this, "请填写描述信息", false);
			return;
		}

		// 判断姓名
		String name = et_name.getText().toString();
		if (StringUtils.isEmpty(name)) {
			ToastHelper.showMsg(this, "请填写用户姓名", false);
			return;
		}

		// 判断手机号
		String mobile = et_mobile.getText().toString();
		if (StringUtils.isEmpty(mobile)) {
			ToastHelper.showMsg(this, "请填写电话", false);
			return;
		}
		// 判断手机号
		if (mobile.length() != 11) {
			ToastHelper.showMsg(this, "请填写正确电话", false);
			return;
		}
		// 判断地址
		String address = et_address.getText().toString();
		if (StringUtils.isEmpty(address)) {
			ToastHelper.showMsg(this, "请填写地址", false);
			return;
		}

		// Both selections are non-null here because of the checks above, and only their ids go to
		// the service.
		String communityId = currentCommunity.getCommunityid();
		String maintypeid = currentType.getId();

		if (repairService == null) {
			repairService = new RepairService(getApplicationContext());
		}
		showLoading("正在提交...");
		// maintype goes through unchanged from the launching intent. savePath is still empty if no
		// photo was chosen.
		repairService.submitReapirApply(communityId, unit, maintype,
				maintypeid, content, savePath, name, mobile, address,
				new GetOneRecordListener<String>() {
					@Override
					public void onFinish(String result) {
						hideLoading();
						ToastHelper.showMsg(RepairAddActivity.this, result,
								false);
						// The server message is toasted, then RESULT_OK tells the caller a request
						// was created.
						RepairAddActivity.this.setResult(android.app.Activity.RESULT_OK);
						RepairAddActivity.this.finish();
					}

					@Override
					public void onFailed(String errdesc) {
						// The form stays filled so the user can retry after reading the error.
						hideLoading();
						ToastHelper.showMsg(RepairAddActivity.this, errdesc,
								false);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btnBack:
			finish();
			break;
		// 选择小区
		case R.id.rl_community:
			Intent intent = new Intent(this,
					RepairCommunityActivity.class);
			startActivityForResult(intent, INTENT_ACTION_TO_COMMUNITY);
			break;
		/* 选择类型 */
		case R.id.rl_type:
			Intent intent1 = new Intent(this,
					RepairTypeActivity.class);
			// The type screen receives the same maintype extra this screen got.
			intent1.putExtra("maintype", maintype);
			startActivityForResult(intent1, INTENT_ACTION_TO_TYPE);
			break;
		// 选取照片
		case R.id.iv_add:
			imageDialogHelper.popupSectionDialog();
			// Cleared before leaving for the gallery or camera; onResume clears it again when the
			// photo or crop step returns.
			isBackIntoTheFrontDesk = false;
			break;
		// 提交申请
		case R.id.btn_submit:
			submitRepairApply();
			break;
		default:
			break;
		}

	}

	/** 在更改了页面的intent后，读取到的数据 */
	@SuppressWarnings({ "deprecation", "rawtypes" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 选择小区回调
		if (requestCode == INTENT_ACTION_TO_COMMUNITY) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// The key must match the one RepairCommunityActivity puts into its result
					// intent.
					currentCommunity = (CommunityAllResp) data
							.getSerializableExtra("communityAllResp");
					tv_community.setText(currentCommunity.getName());
				}
			}
		} else if (requestCode == INTENT_ACTION_TO_TYPE) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// The key must match the one the type screen sets on its result intent.
					currentType = (RepairSubtypeResp) data
							.getSerializableExtra("repairSubtypeResp");
					tv_type.setText(currentType.getName());
				}
			}
		} else if (requestCode == ImageDialogHelper.INTENT_IMAGEPICK) {
			// 从相册选择图片的回调
			if (Activity.RESULT_OK == resultCode && null != data) {
				// 获取图片的uri地址
				Uri uri = data.getData();
				// 获取URI参数
				final String[] columns = { MediaStore.Images.Media.DATA };
				// 获取查询游标
				Cursor cursor = getContentResolver().query(uri, columns, null,
						null, null);
				// If the content resolver returns no cursor, the bitmap stays null and the image
				// view is cleared, but savePath is still read from the helper.
				Bitmap bitmap = null;
				if (cursor != null) {
					bitmap = imageDialogHelper.onImagePicked(cursor, columns);
				}
				savePath = imageDialogHelper.getSavePath();
				iv_add.setImageBitmap(bitmap);
			}

		} else if (requestCode == ImageDialogHelper.INTENT_CAMERA) {
			// 拍照的回调
			if (Activity.RESULT_OK == resultCode) {
				// The camera branch ignores data. The bitmap and path come from the helper, which
				// was given _path at creation.
				Bitmap bitmap = imageDialogHelper.sendImage();
				savePath = imageDialogHelper.getSavePath();
				iv_add.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume. Each helper flag is consumed once: it is reset, and
		// isBackIntoTheFrontDesk is cleared on the way back from choosing or cropping a photo.
		if (imageDialogHelper.isSelectPhoto()) {
			imageDialogHelper.setSelectPhoto(false);
			isBackIntoTheFrontDesk = false;
		} else if (imageDialogHelper.isCropPhoto()) {
			imageDialogHelper.setCropPhoto(false);
			isBackIntoTheFrontDesk = false;
		}
		super.onResume();
	}

	// 执行关闭界面操作
	@Override
	void backClicked() {
		// While a loading dialog shows, back only hides it and leaves isBackAllowed unchanged.
		// Otherwise back is allowed.
		if (!isShowingLoading()) {
			isBackAllowed = true;
		} else {
			// 隐藏加载提示
			hideLoading();
		}
	}
}
