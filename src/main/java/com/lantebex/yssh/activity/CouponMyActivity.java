/*
 * Shows the signed-in user's coupons in a pull-to-refresh list, loaded through CouponService for
 * the business id passed in the launching Intent. onCreate reads that id, builds the views, shows
 * a loading overlay and starts the first fetch, and pulling down repeats the same fetch. Each
 * successful reply refills the shared datas list in place, and the adapter reads from that same
 * list. Tapping a row opens CouponDetailActivity with that coupon's id.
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
import com.lantebex.app.adapter.CouponMyAdapter;
import com.lantebex.app.entity.CouponMyListResp;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.CouponService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券界面
 */
public class CouponMyActivity extends BaseActivity implements View.OnClickListener {

	private Button btnBack;
	private TextView txt_title;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private CouponMyAdapter adapter;
	/**
	 * Handed to the adapter once and only ever cleared and refilled, never reassigned, so the
	 * adapter always reads the current rows.
	 */
	private ArrayList<CouponMyListResp> datas = new ArrayList<CouponMyListResp>();

	private CouponService couponService;

	/**
	 * Stays empty when the Intent has no "bizid" extra or an empty one, and is then sent to the
	 * service as an empty string.
	 */
	private String bizid = "";

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.coupon_my_activity);

		initData();
		prepareView();
		// Both callbacks in prepareCouponList hide this overlay, so the first fetch ends it
		// whether it succeeds or fails.
		showLoading("努力加载中...");
		prepareCouponList();

	}

	private void initData() {
		String str = getIntent().getStringExtra("bizid");
		if (StringUtils.isNotEmpty(str)) {
			bizid = str;
		}
	}

	private void prepareView() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("我的优惠券");

		adapter = new CouponMyAdapter(getApplicationContext(), datas);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefershListView1);
		listView = mPullRefreshListView.getRefreshableView();

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				prepareCouponList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		View empty_view = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
		ImageView iv_empty = (ImageView) empty_view.findViewById(R.id.iv_empty);
		TextView tv_empty = (TextView) empty_view.findViewById(R.id.tv_empty);
		iv_empty.setBackgroundResource(R.drawable.empty_record);
		tv_empty.setText("没有优惠券");
		mPullRefreshListView.setEmptyView(empty_view); // 用于设置列表项为空时显示的View

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Click positions run one ahead of datas, so position 1 maps to datas.get(0).
				CouponMyListResp item=datas.get(position - 1);
				if(item!=null){
					Intent intent=new Intent(CouponMyActivity.this, CouponDetailActivity.class);  
					intent.putExtra("id", item.getId());
					startActivity(intent);  
				}
			}
		});

	}

	/**
	 * 获取我的优惠券
	 */
	private void prepareCouponList() {
		// Built lazily on the first fetch and reused by every later pull-down refresh.
		if (couponService == null) {
			couponService = new CouponService(getApplicationContext());
		}
		couponService.getMyCouponList(bizid, new GetOneRecordListener<List<CouponMyListResp>>() {

			@Override
			public void onFinish(List<CouponMyListResp> data) {
				hideLoading();
				// Cleared before adding, so a null or empty reply leaves the list empty and the
				// empty view shows instead of stale coupons.
				datas.clear();
				if (data != null && data.size() > 0) {
					datas.addAll(data);
				}
				adapter.notifyDataSetChanged();
				// Called on every outcome so the pull header stops spinning; onFailed does the
				// same but keeps the old rows on screen.
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onFailed(String msg) {
				hideLoading();
				mPullRefreshListView.onRefreshComplete();
				ToastHelper.showMsg(CouponMyActivity.this, msg, false);
			}
		});
	}

	@Override
	public void onClick(android.view.View view) {
		int id = view.getId();
		if (id == R.id.btnBack) {
			finish();
		}
	};

	/**
	 * Back simply finishes, the same as the title-bar button.
	 */
	@Override
	void backClicked() {
		finish();
	}

}
