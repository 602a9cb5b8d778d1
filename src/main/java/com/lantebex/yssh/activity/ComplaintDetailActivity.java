/*
 * Shows one submitted complaint or suggestion, read from the "complaintHistoryResp" serializable
 * extra, and lets the user open its photo full screen or go on to rate it. onCreate wires the
 * views and getRepairDetail fills them; a record type of "2" switches the labels to suggestion
 * wording. Rating opens ComplaintCommentActivity for a result. A RESULT_OK from it is passed back
 * up while this screen closes, so one successful rating closes both screens.
 */
package com.lantebex.yssh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantebex.app.entity.ComplaintHistoryResp;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.app.helper.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ComplaintDetailActivity extends BaseActivity implements OnClickListener {
	private Button btnBack,btn_comment;
	private TextView txt_title,tv_form_community,tv_community,tv_time,tv_name,tv_mobile,tv_address,tv_content;
	private ImageView iv_add;
	private LinearLayout lin_iv_add;
	private ScrollView scrollView;
	
	/**
	 * Null when the extra is missing; every use below checks for that, which leaves the default
	 * complaint labels and empty fields.
	 */
	private ComplaintHistoryResp complaintHistoryResp;
	
	private static final String TAG = "ComplaintDetailActivity";
	private static final int INTENT_ACTION_TO_COMMENT = 1;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
	/**
	 * One placeholder covers loading, an empty URI and failure; images are cached in memory and on
	 * disk, and EXIF orientation is respected.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.placeholder3) // resource or drawable
	.showImageForEmptyUri(R.drawable.placeholder3) // resource or drawable
	.showImageOnFail(R.drawable.placeholder3) // resource or drawable
	.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_detail_activity);
		
		prepareView();
		getRepairDetail();
	}
	
	private void prepareView()
	{
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		txt_title = (TextView) findViewById(R.id.txt_title);
	
		scrollView = (ScrollView)findViewById(R.id.scrollview);
		// Together with the content view's listener below, this lets long text scroll inside the
		// page. The content view asks its ancestors not to intercept, and touching the ScrollView
		// itself restores interception.
		scrollView.setOnTouchListener(new OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	               scrollView.requestDisallowInterceptTouchEvent(false);
	               return false;
	            }
	    });
		
		tv_form_community = (TextView) findViewById(R.id.tv_form_community);
		
		tv_community = (TextView) findViewById(R.id.tv_community);
		
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setOnTouchListener(new OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	v.getParent().requestDisallowInterceptTouchEvent(true);
	               return false;
	            }
	    });
		
		tv_time = (TextView) findViewById(R.id.tv_time);
		
		lin_iv_add = (LinearLayout) findViewById(R.id.lin_iv_add);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_address = (TextView) findViewById(R.id.tv_address);
		
		btn_comment = (Button) findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(this);
	}

	private void getRepairDetail()
	{
		String titleStr = "投诉";
		String formStr = "目前您投诉的小区为";
		String contentStr = "请描述需要投诉的情况";
		String timeStr = "投诉时间：";
		
		complaintHistoryResp = (ComplaintHistoryResp)getIntent().getSerializableExtra("complaintHistoryResp");
		
		if(complaintHistoryResp != null && "2".equals(complaintHistoryResp.getType()))
		{
			titleStr = "建议";
			formStr = "目前您建议的小区为";
			contentStr = "请描述需要建议的情况";
			timeStr = "建议时间：";
		}
		txt_title.setText(titleStr);
		tv_form_community.setText(formStr);
		// The hint appears only if the record's content is empty.
		tv_content.setHint(contentStr);
		
		if(complaintHistoryResp != null)
		{
			// A value that StringUtils.isImageUrl rejects hides the whole image row instead of
			// showing a placeholder.
			if(StringUtils.isImageUrl(complaintHistoryResp.getImage()))
			{
				imageLoader.displayImage(complaintHistoryResp.getImage(), iv_add, options);
			}
			else
			{
				lin_iv_add.setVisibility(View.GONE);
			}
			
			tv_community.setText(complaintHistoryResp.getCommunityname());
			tv_content.setText(complaintHistoryResp.getContent());
			// The stored creation time is converted by DateUtils.phpToTimeString and prefixed with
			// the type-specific label.
			tv_time.setText(timeStr+DateUtils.phpToTimeString(complaintHistoryResp.getCreationtime()));
			
			tv_name.setText(complaintHistoryResp.getUsername());
			tv_mobile.setText(complaintHistoryResp.getMobile());
			tv_address.setText(complaintHistoryResp.getAddress());
		}
	}

	@Override
	public void onClick(View view){
		Intent intent;
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btn_comment:
			if(complaintHistoryResp != null)
			{
				intent = new Intent(this, ComplaintCommentActivity.class);
				// The record id is all the rating screen receives; it reads it back as its "id"
				// extra.
				intent.putExtra("id", complaintHistoryResp.getId());
				startActivityForResult(intent, INTENT_ACTION_TO_COMMENT);
			}
			break;
		case R.id.iv_add:
			// Repeats the display condition, so the zoom view opens only for a URL that passed the
			// same check used to show the image.
			if(complaintHistoryResp != null && StringUtils.isImageUrl(complaintHistoryResp.getImage()))
			{
				intent =new Intent(ComplaintDetailActivity.this, ImageViewZoomActivity.class);
				intent.putExtra("imageurl", complaintHistoryResp.getImage());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == INTENT_ACTION_TO_COMMENT)
		{
			// Only RESULT_OK closes this screen; cancelling the rating returns here unchanged.
			if(resultCode == Activity.RESULT_OK)
			{
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}
	
	@Override
	void backClicked() {
		// isBackAllowed is left unchanged while a loading indicator is showing.
		if (!isShowingLoading()) {
			isBackAllowed = true;
		}
	}
}
