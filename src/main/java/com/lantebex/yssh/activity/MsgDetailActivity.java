/*
 * Shows one message looked up by the "id" extra. onCreate reads the id and binds the views, then
 * getMsg fetches the details asynchronously. On success prepareData fills the texts and isread
 * turns true. Leaving reports the read state to the caller in two ways. The back button sets
 * RESULT_OK with "id" and "isread" only after a successful read. backClicked always sets RESULT_OK
 * with the id under "tid".
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantebex.app.entity.MessageDetailsResp;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.MessageCenterService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MsgDetailActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "MsgDetailActivity";
	private Button btnBack;
	private TextView txt_title;
	private String id;
	private MessageDetailsResp msgResp;
	private TextView tv_promotion_title;
	private TextView tv_type_title;
	private TextView tv_promotion_time;
	private ImageView iv_promotion_seprate;
	private ImageView iv_promotion_picture;
	private TextView tv_promotion_content;
	/**
	 * Shows placeholder2 while loading, for an empty URI and on failure, and caches images in
	 * memory and on disk.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.placeholder2).showImageForEmptyUri(R.drawable.placeholder2)
			.showImageOnFail(R.drawable.placeholder2).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
	private MessageCenterService service;
	/**
	 * Becomes true only when the fetch returns a non-null record.
	 */
	private boolean isread = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_detail_activity);
		initData();
		prepareView();
		getMsg();
	}

	private void initData() {
		// Left null when the extra is absent, and passed as is to getMessageInfo.
		id = this.getIntent().getStringExtra("id");
	}

	private void prepareView() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("详情");
		tv_promotion_title = (TextView) findViewById(R.id.tv_promotion_title);
		tv_promotion_title.setOnClickListener(this);
		tv_type_title = (TextView) findViewById(R.id.tv_type_title);
		tv_promotion_time = (TextView) findViewById(R.id.tv_promotion_time);
		iv_promotion_seprate = (ImageView) findViewById(R.id.iv_promotion_seprate);
		iv_promotion_picture = (ImageView) findViewById(R.id.iv_promotion_picture);
		iv_promotion_picture.setOnClickListener(this);
		tv_promotion_content = (TextView) findViewById(R.id.tv_promotion_content);
	}

	/**
	 * Needs msgResp set; it is only called from onFinish right after the assignment.
	 */
	private void prepareData() {
		tv_type_title.setText("详情");
		tv_promotion_title.setTextColor(getResources().getColor(R.color.btn_text_blue));
		tv_promotion_content.setText(msgResp.getContent());
		tv_promotion_title.setText(msgResp.getTitle());
		// The creation time is converted with DateUtils.phpToTimeString before display.
		tv_promotion_time.setText(DateUtils.phpToTimeString(msgResp.getCreationtime()));
	}

	private void getMsg() {
		if (service == null) {
			service = new MessageCenterService(getApplicationContext());
		}
		showLoading("加载中...");
		service.getMessageInfo(id, new GetOneRecordListener<MessageDetailsResp>() {
			@Override
			public void onFinish(MessageDetailsResp record) {
				hideLoading();
				// A null record hides the loading indicator but fills nothing and leaves isread
				// false.
				if (record != null) {
					msgResp = record;
					isread = true;
					prepareData();
				}
			}

			@Override
			public void onFailed(String errorMsgString) {
				hideLoading();
				ToastHelper.showMsg(getApplicationContext(), errorMsgString, false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			// If the message was never read or the id is missing, no result is set, so the caller
			// gets the default canceled result.
			if (id != null && isread) {
				Intent intent = new Intent();
				intent.putExtra("id", id);
				intent.putExtra("isread", isread);
				setResult(RESULT_OK, intent);
			}
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	void backClicked() {
		// The result is set even when the fetch failed (isread false) and even if this press only
		// hides the loading indicator. The id goes under "tid", not "id".
		Intent intent = new Intent();
		intent.putExtra("isread", isread);
		intent.putExtra("tid", id);
		setResult(RESULT_OK, intent);
		if (!isShowingLoading()) {
			isBackAllowed = true;
		} else {
			hideLoading();
		}
	}

}
