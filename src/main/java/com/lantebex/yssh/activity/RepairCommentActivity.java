/*
 * Submits a satisfaction rating and a comment for the repair whose id arrives in the "id" extra.
 * Two text views act as a toggle pair kept in step with isSatisfy, which starts on satisfied.
 * submitComment sends "1" for satisfied or "2" for unsatisfied and requires a comment only in the
 * second case. On success it returns RESULT_OK and closes.
 */
package com.lantebex.yssh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.RepairService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

/**
 * 维修评价
 * 
 */
public class RepairCommentActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "RepairCommentActivity";
	/* 是否满意 true 满意 false 不满意 */
	private boolean isSatisfy = true;
	/* 返回上一页 */
	private Button btnBack;
	/* 标题文字 */
	private TextView txt_title;
	/* 是否满意 */
	private TextView tv_satisfy;
	private TextView tv_unsatisfy;
	// 描述信息
	private EditText et_comment;
	/* 提交 */
	private Button btn_submit;

	// id
	private String id;

	// 维修服务接口
	private RepairService repairService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repair_comment_activity);
		prepareView();
		id = getIntent().getStringExtra("id");
	}

	/* 初始化控件 */
	private void prepareView() {
		/* 返回上一页 */
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		/* 设置标题 */
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("维修评价");

		// 是否满意
		tv_satisfy = (TextView) findViewById(R.id.tv_satisfy);
		tv_satisfy.setOnClickListener(this);
		// These starting selections must match isSatisfy's initial value of true, or the toggles
		// and the flag would disagree.
		tv_satisfy.setSelected(true);
		tv_unsatisfy = (TextView) findViewById(R.id.tv_unsatisfy);
		tv_unsatisfy.setOnClickListener(this);
		tv_unsatisfy.setSelected(false);
		// 不满意原因
		et_comment = (EditText) findViewById(R.id.et_comment);
		/* 提交 */
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

	}

	private void submitComment() {
		// The default is "1". The comment text is sent in both cases, even when the user is
		// satisfied.
		String isSatisfyStr = "1";
		// 不满意原因
		String comment = et_comment.getText().toString();
		// Unsatisfied with an empty comment stops with a toast. For example, unsatisfied with
		// "still leaking" sends "2" and that text.
		if (!isSatisfy) {
			if (StringUtils.isEmpty(comment)) {
				ToastHelper.showMsg(this, "请说明不满意原因", false);
				return;
			} else {
				isSatisfyStr = "2";
			}
		}
		if (repairService == null) {
			repairService = new RepairService(getApplicationContext());
		}
		showLoading("正在提交...");
		repairService.submitComment(id, isSatisfyStr, comment,
				new GetOneRecordListener<String>() {
					@Override
					public void onFinish(String result) {
						hideLoading();
						ToastHelper.showMsg(RepairCommentActivity.this, result,
								false);
						// RESULT_OK reaches RepairDetailActivity, which then closes itself as
						// well.
						RepairCommentActivity.this
								.setResult(android.app.Activity.RESULT_OK);
						RepairCommentActivity.this.finish();
					}

					@Override
					public void onFailed(String errdesc) {
						hideLoading();
						ToastHelper.showMsg(RepairCommentActivity.this, errdesc,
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
		case R.id.tv_satisfy:
			// Tapping the option that is already selected does nothing. Only a change flips the
			// flag and both selections together.
			if (!isSatisfy) {
				isSatisfy = true;
				tv_satisfy.setSelected(true);
				tv_unsatisfy.setSelected(false);
			}
			break;
		case R.id.tv_unsatisfy:
			if (isSatisfy) {
				isSatisfy = false;
				tv_satisfy.setSelected(false);
				tv_unsatisfy.setSelected(true);
			}
			break;
		// 提交评价
		case R.id.btn_submit:
			submitComment();
			break;
		default:
			break;
		}

	}

	// 执行关闭界面操作
	@Override
	void backClicked() {
		if (!isShowingLoading()) {
			isBackAllowed = true;
		} else {
			// 隐藏加载提示
			hideLoading();
		}
	}
}
