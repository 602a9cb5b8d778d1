/*
 * Loads one coupon by the id extra and shows its code, amount, validity range and the businesses
 * it applies to. onCreate reads the id, binds the views and then requests the detail. The response
 * is stored in couponDetailResp, and prepareData copies it into the header views and the adapter's
 * list. Tapping a business row opens that shop's detail. Tapping the pay-code view opens
 * PayQrCodeActivity with the coupon's sncode, which works only once the detail has loaded.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.app.adapter.CouponBizAdapter;
import com.lantebex.app.entity.CouponDetailBizResp;
import com.lantebex.app.entity.CouponDetailResp;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.app.helper.OutToWebAndNativeHelper;
import com.lantebex.app.wcf.CouponService;
import com.lantebex.app.wcf.listener.BtnOnClickListener;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券详情
 */
public class CouponDetailActivity extends BaseActivity implements View.OnClickListener {
	private Button btnBack;
	private TextView txt_title;
	private ListView listView;

	private CouponService couponService;

	private CouponBizAdapter adapter;

	private ArrayList<CouponDetailBizResp> datas = new ArrayList<CouponDetailBizResp>();
	private TextView tv_pay_qrcode;
	private TextView tv_card_no;
	private TextView tv_unit;
	private TextView tv_money;
	private TextView tv_date;
	/**
	 * Null until getCouponDetail succeeds; onClick checks it before opening the pay-code screen.
	 */
	private CouponDetailResp couponDetailResp;
	private String id = "";
	private Button btnRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_detail_activity);
		initData();
		prepareView();
		getCouponDetail();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
	}

	/**
	 * 准备布局
	 */
	private void prepareView() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("优惠券详情");
		
		tv_card_no = (TextView) findViewById(R.id.tv_card_no);
		tv_unit = (TextView) findViewById(R.id.tv_unit);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_pay_qrcode = (TextView) findViewById(R.id.tv_pay_qrcode);
		tv_pay_qrcode.setOnClickListener(this);

		adapter = new CouponBizAdapter(getApplicationContext(), datas);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		adapter.setListener(new BtnOnClickListener<Integer>() {

			@Override
			public void onClick(Integer arg) {
				// arg is the row index from the adapter and is looked up directly in datas.
				CouponDetailBizResp couponBizResp = datas.get(arg);
				if (couponBizResp != null) {
					String shopName = couponBizResp.getName();
					String shopId = couponBizResp.getBid();
					// From this screen xpoint is always passed as an empty string.
					String xpoint = "";
					OutToWebAndNativeHelper.intentToShopDetail(CouponDetailActivity.this, 1, shopName, shopId, xpoint);
				}

			}
		});
	}

	/**
	 * datas is appended to and never cleared, so each call after the first adds the same
	 * businesses again; onCreate triggers one fetch.
	 */
	private void prepareData() {
		if (couponDetailResp != null) {
			tv_card_no.setText(couponDetailResp.getSncode());
			tv_unit.setText("￥");
			tv_money.setText(couponDetailResp.getMoney());
			// Both timestamps are converted with DATE_FORMAT_CHINADAY2 and joined with "-" into
			// one range string.
			tv_date.setText(DateUtils.phpToString(couponDetailResp.getUse_start_time(), DateUtils.DATE_FORMAT_CHINADAY2) + "-" + DateUtils.phpToString(couponDetailResp.getUse_end_time(), DateUtils.DATE_FORMAT_CHINADAY2));
			List<CouponDetailBizResp> bizs = couponDetailResp.getBiz();
			if (bizs != null && bizs.size() > 0) {
				datas.addAll(bizs);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 获取优惠券详情
	 */
	private void getCouponDetail() {
		if (couponService == null) {
			couponService = new CouponService(getApplicationContext());
		}
		showLoading("加载中...");
		couponService.getCouponDetail(id, new GetOneRecordListener<CouponDetailResp>() {

			@Override
			public void onFinish(CouponDetailResp couponListResps) {
				hideLoading();
				couponDetailResp = couponListResps;
				prepareData();
			}

			@Override
			public void onFailed(String msg) {
				// On failure only the indicator is hidden; couponDetailResp stays null, so the
				// views keep their layout values and a pay-code tap only logs.
				hideLoading();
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
		case R.id.tv_pay_qrcode:
			if (couponDetailResp != null) {
				//跳到一个二维码界面去
				Intent intent = new Intent(this, PayQrCodeActivity.class);
				// The pay-code screen gets the same sncode that is shown in tv_card_no.
				intent.putExtra("pay_qrcode", couponDetailResp.getSncode());
				startActivity(intent);
			}else{
				Log.i("", "请重新获取付款码");
			}
			break;
		}
	}

	@Override
	void backClicked() {
		// Back while loading only dismisses the indicator; otherwise it sets the inherited
		// isBackAllowed flag.
		if (isShowingLoading()) {
			hideLoading();
		} else
			isBackAllowed = true;
	}

}
