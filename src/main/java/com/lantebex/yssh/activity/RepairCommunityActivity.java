/*
 * Lists every community returned by the repair service and hands the tapped one back to the
 * caller. getAllCommuitList runs once at creation and appends into datas, the same list the
 * adapter wraps, so notifyDataSetChanged is enough to show it. Tapping a row puts that entry under
 * "communityAllResp" in a RESULT_OK intent and closes, which is the key RepairAddActivity reads
 * back.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.app.adapter.RepairCommunityAdapter;
import com.lantebex.app.entity.CommunityAllResp;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.RepairService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择小区
 * 
 */
public class RepairCommunityActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "RepairCommunityActivity";
	/* 小区集合数据 */
	private ArrayList<CommunityAllResp> datas = new ArrayList<CommunityAllResp>();
	/* 小区集合适配器 */
	private RepairCommunityAdapter adapter;
	/* 返回上一页 */
	private Button btnBack;
	/* 标题文字 */
	private TextView txt_title;
	private ListView listView;

	// 维修服务接口
	private RepairService repairService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repair_community_activity);
		prepareView();
		getAllCommuitList();
	}

	/* 初始化控件 */
	private void prepareView() {
		/* 返回上一页 */
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		/* 设置标题 */
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("选择小区");

		listView = (ListView) findViewById(R.id.listview);
		// The adapter wraps this same datas list, so later addAll calls appear after
		// notifyDataSetChanged without building a new adapter.
		adapter = new RepairCommunityAdapter(this, datas);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes datas directly, because the adapter is built on that list.
				CommunityAllResp communityAllResp = datas.get(position);
				Intent intent = new Intent();
				intent.putExtra("communityAllResp", communityAllResp);
				RepairCommunityActivity.this
						.setResult(android.app.Activity.RESULT_OK, intent);
				RepairCommunityActivity.this.finish();
			}
		});
	}

	/* 获取小区列表 */
	private void getAllCommuitList() {
		if (repairService == null) {
			repairService = new RepairService(getApplicationContext());
		}
		showLoading(getString(R.string.loading_data));
		repairService.getCommunityAllList(new GetOneRecordListener<List<CommunityAllResp>>() {
			@Override
			public void onFinish(List<CommunityAllResp> result) {
				hideLoading();
				// A null result ends loading and leaves the list empty, with no message shown.
				if (result != null) {
					datas.addAll(result);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailed(String errdesc) {
				// A failure leaves the list empty and shows the service's error text. Nothing is
				// reloaded until the screen is opened again.
				hideLoading();
				ToastHelper.showMsg(RepairCommunityActivity.this, errdesc, false);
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

		default:
			break;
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
