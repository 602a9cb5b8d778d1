/*
 * Lets the user rate a handled complaint as satisfied or unsatisfied and submit that rating, with
 * a reason, through ComplaintService. The "id" extra names the record. The two text views act as a
 * toggle that sets isSatisfy, and submitComment turns that flag into the grade it sends. On
 * success it returns RESULT_OK and closes.
 */
package com.lantebex.yssh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.ComplaintService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

public class ComplaintCommentActivity extends BaseActivity implements OnClickListener {
	private Button btnBack,btn_submit;
	private TextView txt_title,tv_satisfy,tv_unsatisfy;
	private EditText et_comment;
	
	private ComplaintService complaintService;
	
	private String id;
	/**
	 * Starts true to match tv_satisfy being selected in prepareView.
	 */
	private boolean isSatisfy = true;
	
	private static final String TAG = "ComplaintCommentActivity";
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_comment_activity);
		
		prepareView();
		
		id = getIntent().getStringExtra("id");
	}
	
	private void prepareView()
	{
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("投诉建议评价");
		
		tv_satisfy = (TextView) findViewById(R.id.tv_satisfy);
		tv_satisfy.setOnClickListener(this);
		tv_satisfy.setSelected(true);
		
		tv_unsatisfy = (TextView) findViewById(R.id.tv_unsatisfy);
		tv_unsatisfy.setOnClickListener(this);
		tv_unsatisfy.setSelected(false);
		
		et_comment = (EditText) findViewById(R.id.et_comment);
		
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	private void submitComment()
	{
		// Satisfied sends grade "1" with whatever reason was typed, possibly empty; unsatisfied
		// sends "2" and requires a non-empty reason.
		String grade = "1";
		
		String reason = et_comment.getText().toString();
		
		if(!isSatisfy)
		{
			grade = "2";
			
			if(StringUtils.isEmpty(reason))
			{
				ToastHelper.showMsg(this, "请说明不满意原因", false);
				return;
			}
		}
		
		if(complaintService == null)
		{
			complaintService = new ComplaintService(getApplicationContext());
		}
		showLoading("正在提交...");
		complaintService.submitComment(id, reason, grade, new GetOneRecordListener<String>(){
			@Override
			public void onFinish(String result) {
				hideLoading();
				ToastHelper.showMsg(ComplaintCommentActivity.this, result, false);
				
				// RESULT_OK makes ComplaintDetailActivity close in turn; a failure keeps this
				// screen open.
				setResult(Activity.RESULT_OK);
				finish();
			}
			@Override
			public void onFailed(String result) {
				hideLoading();
				ToastHelper.showMsg(ComplaintCommentActivity.this, result, false);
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
			submitComment();
			break;
		case R.id.tv_satisfy:
			// The selection flips only when the state actually changes, which keeps the two views
			// mutually exclusive.
			if(!isSatisfy)
			{
				isSatisfy = true;
				tv_satisfy.setSelected(true);
				tv_unsatisfy.setSelected(false);
			}
			break;
		case R.id.tv_unsatisfy:
			if(isSatisfy)
			{
				isSatisfy = false;
				tv_satisfy.setSelected(false);
				tv_unsatisfy.setSelected(true);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	void backClicked() {
		// A back press does not set isBackAllowed while the submission's loading indicator is
		// showing.
		if (!isShowingLoading()) {
			isBackAllowed = true;
		}
	}
}
