/*
 * Shows a pull-to-refresh list of claimable coupons, fetched by offset paging, and lets the user
 * claim one. The type and bid extras from the launching intent are passed unchanged to every list
 * request. Pulling down and a successful claim both go through reloadCouponList, which rewinds
 * skip to 0 so that the next response replaces the list. Pulling up fetches the next page from the
 * current skip. One lazily created CouponService serves both listing and claiming, and each
 * callback hides the loading indicator.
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
import com.lantebex.app.adapter.CouponAdapter;
import com.lantebex.app.entity.CouponListResp;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.CouponService;
import com.lantebex.app.wcf.listener.BtnOnClickListener;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表（每次最多返回20条）
 */
public class CouponActivity extends BaseActivity implements View.OnClickListener {
	private Button btnBack;
	private TextView txt_title;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;

	private CouponAdapter adapter;

	/**
	 * Offset of the next page to request; it grows by the size of each non-empty response and is
	 * reset to 0 by reloadCouponList.
	 */
	private int skip = 0;
	/**
	 * Page size sent with every list request.
	 */
	private int limit = 20;

	/**
	 * Backing list shared with the adapter; it is changed in place and then notifyDataSetChanged
	 * is called, so it must stay the same instance.
	 */
	private ArrayList<CouponListResp> datas = new ArrayList<CouponListResp>();

	private CouponService couponService;

	private int type = 0;

	private String bid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_activity);
		initData();
		prepareView();
		showLoading("努力加载中...");
		reloadCouponList();

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		bid = intent.getStringExtra("bid");
	}

	/**
	 * 准备布局
	 */
	private void prepareView() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("领券");
		adapter = new CouponAdapter(getApplicationContext(), datas);
		adapter.setListener(new BtnOnClickListener<Integer>() {

			@Override
			public void onClick(Integer arg) {
				// arg is the row index reported by the adapter and is used directly in datas;
				// unlike the item click handler, no header offset is subtracted here.
				CouponListResp couponListResp = datas.get(arg);
				if (couponListResp != null) {
					//先调用领券接口
					getCoupon(couponListResp.getOptid());
				}

			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefershListView1);
		listView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				reloadCouponList();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling up keeps skip, so the request continues after the rows already shown.
				prepareCouponList();

			}
		});
		View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
		ImageView ivEmpty = (ImageView) emptyView.findViewById(R.id.iv_empty);
		TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty);
		ivEmpty.setBackgroundResource(R.drawable.empty_record);
		tvEmpty.setText("没有优惠券");
		mPullRefreshListView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// 注意上面还有一个headView
				CouponListResp couponListResp = datas.get(position - 1);
			}
		});
	}

	/**
	 * 准备优惠券数据（每次最多加载20个）
	 */
	private void prepareCouponList() {
		if (couponService == null) {
			// Created on first use and then shared with getCoupon.
			couponService = new CouponService(getApplicationContext());
		}
		couponService.getCouponList(type, bid, "" + skip, "" + limit, new GetOneRecordListener<List<CouponListResp>>() {

			@Override
			public void onFinish(List<CouponListResp> couponListResps) {
				hideLoading();
				// skip is read when the response arrives; 0 means this answers a reload, so the
				// old rows are dropped before the new page is added.
				if (skip == 0) {
					datas.clear();
				}
				if (couponListResps != null && couponListResps.size() > 0) {
					// Example: a first page of 20 rows sets skip to 20, the next pull-up requests
					// skip=20, limit=20, and a 5-row reply makes it 25. An empty or null reply
					// leaves skip and the rows unchanged.
					skip += couponListResps.size();
					datas.addAll(couponListResps);
				}
				adapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onFailed(String msg) {
				hideLoading();
				// On failure skip and the shown rows are kept, so a retry asks for the same page.
				mPullRefreshListView.onRefreshComplete();
				ToastHelper.showMsg(CouponActivity.this, msg, false);
			}
		});
	}

	/**
	 * 重设置优惠券列表
	 */
	private void reloadCouponList() {
		skip = 0;
		prepareCouponList();
	}

	/**
	 * 领券
	 */
	private void getCoupon(String optid) {

		if (couponService == null) {
			couponService = new CouponService(getApplicationContext());
		}
		showLoading("领取...");
		couponService.getCoupon(optid, new GetOneRecordListener<String>() {

			@Override
			public void onFinish(String co) {
				hideLoading();
				// After a successful claim the list reloads from offset 0, so the rows reflect the
				// server's current state.
				reloadCouponList();
			}

			@Override
			public void onFailed(String errMsg) {
				hideLoading();
				ToastHelper.showMsg(CouponActivity.this, errMsg, false);
			}

		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnBack:
			finish();
			break;
		}
	}

	@Override
	void backClicked() {
		finish();
	}

}
