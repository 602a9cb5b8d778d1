/*
 * Lists the user's transactions in pages and opens the detail screen for a tapped row. skip holds
 * how many records are already loaded and is sent as the offset, with limit as the page size.
 * Pulling down sets skip to zero and refetches, and the response then replaces the list. Pulling
 * up fetches the next page and appends it. The adapter shares the orderListDatas instance, so
 * changing that list and calling notifyDataSetChanged updates the view.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.lantebex.app.adapter.MyPayOrderListAdapter;
import com.lantebex.app.entity.ConsumeListResp;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.OrderService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.util.ArrayList;
import java.util.List;

public class MyPayOrderListActivity extends BaseActivity implements View.OnClickListener {

	private Button btnBack;
	private TextView txt_title;

	private OrderService orderService;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private MyPayOrderListAdapter adapter;

	/**
	 * Offset sent with each request, equal to the number of records loaded so far; limit is the
	 * page size.
	 */
	private int skip = 0;
	private int limit = 20;
	private List<ConsumeListResp> orderListDatas = new ArrayList<ConsumeListResp>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_pay_orderlist_activity);
		prepareView();

		// The loading dialog covers only the first load; pull refreshes rely on the list's own
		// indicator.
		showLoading("努力加载中...");
		reloadConsumeList();
	}

	private void prepareView() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("我的交易");

		adapter = new MyPayOrderListAdapter(getApplicationContext(), orderListDatas);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefershListView1);
		listView = mPullRefreshListView.getRefreshableView();

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				reloadConsumeList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				prepareConsumeList();
			}
		});

		View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
		ImageView iv_empty = (ImageView) emptyView.findViewById(R.id.iv_empty);
		TextView tv_empty = (TextView) emptyView.findViewById(R.id.tv_empty);
		iv_empty.setBackgroundResource(R.drawable.empty_record);
		tv_empty.setText("还没有交易信息");
		mPullRefreshListView.setEmptyView(emptyView);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh header occupies the first list position
				ConsumeListResp info = orderListDatas.get(position - 1);
				if (info != null) {
					Intent intent = new Intent(MyPayOrderListActivity.this, MyPayOrderDetailActivity.class);
					// MyPayOrderDetailActivity closes at once if this order number is empty.
					intent.putExtra("orderno", info.getOrderno());
					startActivity(intent);
				}
			}
		});

	}

	private void prepareConsumeList() {

		if (orderService == null) {
			orderService = new OrderService(getApplicationContext());
		}
		orderService.getConsumeList("" + skip, "" + limit, new GetOneRecordListener<List<ConsumeListResp>>() {

			@Override
			public void onFinish(List<ConsumeListResp> obj) {
				hideLoading();

				// skip is zero only after a reload, so old rows stay visible until the fresh first
				// page arrives.
				if (skip == 0) {
					orderListDatas.clear();
				}

				if (obj != null && obj.size() > 0) {
					// Advances by the number of records actually received: pages of 20 and then 7
					// leave skip at 27. An empty page leaves skip unchanged, so the next pull-up
					// asks for the same offset.
					skip += obj.size();
					orderListDatas.addAll(obj);
				}

				adapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();

			}

			@Override
			public void onFailed(String msg) {
				hideLoading();
				// Ending the refresh on failure stops the pull indicator; loaded rows and skip
				// stay as they were.
				mPullRefreshListView.onRefreshComplete();
				ToastHelper.showMsg(MyPayOrderListActivity.this, msg, false);
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
	}

	/**
	 * Resetting skip before the request makes onFinish clear the old rows.
	 */
	private void reloadConsumeList() {
		skip = 0;
		prepareConsumeList();
	}

	@Override
	void backClicked() {
		finish();
	}
}
