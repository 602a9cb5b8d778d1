/*
 * Shows a stored repair record, passed whole as the "repairHistoryResp" extra, without a network
 * request. getRepairDetail copies its fields into read-only views. It hides the photo row when the
 * image field is not an image URL, and hides the unit row unless maintype is "2". Tapping the
 * photo opens ImageViewZoomActivity with the URL, and the comment button opens
 * RepairCommentActivity with the record id. When that returns RESULT_OK, this screen also returns
 * RESULT_OK and closes, passing the result on to its own caller.
 */
package com.lantebex.yssh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantebex.app.entity.RepairHistoryResp;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.app.helper.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 维修详情
 * 
 */
public class RepairDetailActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RepairDetailActivity";
	private ScrollView scrollView;

	/* 返回上一页 */
	private Button btnBack;
	/* 标题文字 */
	private TextView txt_title;
	// 小区
	private TextView tv_community;
	// 单元号
	private LinearLayout lin_unit;
	private TextView tv_unit;
	// 维修类型
	private TextView tv_type;
	// 描述信息
	private TextView tv_content;

	// 时间
	private TextView tv_time;
	// 图片
	private LinearLayout lin_iv_add;
	private ImageView iv_add;

	// 姓名
	private TextView tv_name;
	// 手机号
	private TextView tv_mobile;
	// 联系地址
	private TextView tv_address;

	// 维修记录
	private RepairHistoryResp repairHistoryResp;

	/* 评价 */
	private Button btn_comment;

	/**
	 * Request code for the comment screen; onActivityResult reacts only to this code.
	 */
	private static final int INTENT_ACTION_TO_COMMENT = 1;

	/**
	 * getInstance returns the shared Universal Image Loader instance, which must already be
	 * initialised before displayImage is called.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.placeholder3) // 设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.placeholder3) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.placeholder3) // 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.build(); // 创建配置过得DisplayImageOption对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repair_detail_activity);
		prepareView();
		getRepairDetail();
	}

	/* 初始化控件 */
	private void prepareView() {
		repairHistoryResp = (RepairHistoryResp) getIntent().getSerializableExtra("repairHistoryResp");
		// This is null-safe: a missing extra gives the 个人维修 title, and getRepairDetail then fills
		// nothing, so the views keep their layout contents.
		String titleStr = repairHistoryResp!=null&&"1".equals(repairHistoryResp.getMaintype()) ? "公共维修" : "个人维修";
		/* 返回上一页 */
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		/* 设置标题 */
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(titleStr);

		scrollView = (ScrollView) findViewById(R.id.scrollview);
		// Each touch on the page re-enables interception, undoing the request that tv_content's
		// listener makes, so scrolling returns to the page outside the description.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Let the scroll view intercept touch events again
				scrollView.requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});

		// 小区
		tv_community = (TextView) findViewById(R.id.tv_community);

		// 单元号
		lin_unit = (LinearLayout) findViewById(R.id.lin_unit);
		tv_unit = (TextView) findViewById(R.id.tv_unit);

		// 维修类型
		tv_type = (TextView) findViewById(R.id.tv_type);

		// 描述信息
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Keeps the page from stealing touches on the description so its own text can
				// scroll; returning false leaves normal handling in place.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		// 时间
		tv_time = (TextView) findViewById(R.id.tv_time);
		// 图片
		lin_iv_add = (LinearLayout) findViewById(R.id.lin_iv_add);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);

		// 姓名
		tv_name = (TextView) findViewById(R.id.tv_name);
		// 手机号
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		// 联系地址
		tv_address = (TextView) findViewById(R.id.tv_address);

		/* 评价 */
		btn_comment = (Button) findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(this);

	}

	/* 获取数据 */
	private void getRepairDetail() {
		if (repairHistoryResp!=null) {
			// The same isImageUrl test in onClick decides whether a tap opens the zoom view. When
			// the image field is not an image URL, the whole photo row is hidden and nothing is
			// loaded.
			if (StringUtils.isImageUrl(repairHistoryResp.getImage())) {
				imageLoader.displayImage(repairHistoryResp.getImage(), iv_add, options);
			} else {
				lin_iv_add.setVisibility(View.GONE);
			}
			tv_community.setText(repairHistoryResp.getCommunityname());
			// Only "2" shows the unit row, so any other maintype, including null, hides it.
			if("2".equals(repairHistoryResp.getMaintype())){
				lin_unit.setVisibility(View.VISIBLE);
				tv_unit.setText(repairHistoryResp.getUnit());
			}else{
				lin_unit.setVisibility(View.GONE);
			}
			tv_type.setText(repairHistoryResp.getTypename());
			tv_content.setText(repairHistoryResp.getContent());
			// The creation time is turned into text by DateUtils.phpToTimeString and prefixed with
			// the 时间： label.
			tv_time.setText("时间："+DateUtils.phpToTimeString(repairHistoryResp.getCreationtime()));
			tv_name.setText(repairHistoryResp.getUsername());
			tv_mobile.setText(repairHistoryResp.getMobile());
			tv_address.setText(repairHistoryResp.getAddress());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btnBack:
			finish();
			break;
		// 评价
		case R.id.btn_comment:
			// Guarded so a missing record never opens the comment screen with a null id.
			if(repairHistoryResp!=null){
				Intent intent = new Intent(this, RepairCommentActivity.class);
				intent.putExtra("id", repairHistoryResp.getId());
				startActivityForResult(intent, INTENT_ACTION_TO_COMMENT);
			}
			break;
		// 查看图片
		case R.id.iv_add:
			// Repeats the URL test from getRepairDetail, so a hidden row and a non-URL value never
			// open the zoom screen.
			if(repairHistoryResp!=null&&StringUtils.isImageUrl(repairHistoryResp.getImage())){
				Intent intent = new Intent(this, ImageViewZoomActivity.class);
				intent.putExtra("imageurl", repairHistoryResp.getImage());
				startActivity(intent);
			}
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
		// 评价回调
		if (requestCode == INTENT_ACTION_TO_COMMENT) {
			// Only a successful comment passes RESULT_OK back and closes this screen. A cancelled
			// comment leaves the detail view open.
			if (resultCode == Activity.RESULT_OK) {
				this.setResult(Activity.RESULT_OK);
				RepairDetailActivity.this.finish();
			}
		}
	}

	// 执行关闭界面操作
	@Override
	void backClicked() {
		// While loading shows, back only hides the dialog. Otherwise back is allowed.
		if (!isShowingLoading()) {
			isBackAllowed = true;
		} else {
			// 隐藏加载提示
			hideLoading();
		}
	}
}
