/*
 * Shows the details of one order, looked up by the "orderno" string extra. onCreate binds every
 * view first, then initDate reads the order number and starts an asynchronous OrderService load
 * whose callback fills the screen through prepareData. The loaded response is kept so the evaluate
 * button can pass it to MyPayOrderEvaluateActivity. When that screen returns RESULT_OK, the order
 * is fetched again and every section is redrawn.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantebex.app.entity.OrderDetailsResp;
import com.lantebex.app.entity.OrderProductResp;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.OrderService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class MyPayOrderDetailActivity extends  BaseActivity implements View.OnClickListener{

	private Button btnBack;
	private TextView txt_title; 
	
	private TextView tv_status; 
	private TextView tv_orderno;
	private TextView tv_order_time;
	private TextView tv_pay_type;
	private TextView tv_pay_time;
	
	private LinearLayout line_products;
	private LinearLayout line_product_view;
	
	private LinearLayout line_point_pay; 
	private TextView tv_point;
	
	private LinearLayout line_coupon_pay;
	private TextView tv_coupon;
	
	private LinearLayout line_money_pay;
	private TextView tv_money;
	
	private LinearLayout line_coupon_view; 
	private TextView tv_coupon_money;
	private TextView tv_coupon_title; 
	private ImageView iv_coupon_img; 
	private TextView tv_coupon_status; 
	private Button btn_evaluate;
	
	private String orderno;
	/**
	 * Last response from a load that returned data; stays null until then, and the evaluate button
	 * forwards it as a Serializable extra.
	 */
	private OrderDetailsResp orderDetailsResp;
	/**
	 * Created on the first load and reused when the order is reloaded after an evaluation.
	 */
	private OrderService service;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * The same placeholder covers loading, an empty URI and a failed load; images are cached in
	 * memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.placeholder4)
			.showImageForEmptyUri(R.drawable.placeholder4)
			.showImageOnFail(R.drawable.placeholder4)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.build();
	
	/**
	 * At most two decimals with trailing zeros dropped: 12.50 shows as "12.5", 3.0 as "3", 1.456
	 * as "1.46".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.##");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_payorder_detail_activity); 
		
		// prepareView must come first because the load started by initDate writes into the views
		// it binds.
		prepareView();
		initDate();
	}
	
	private void prepareView() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		txt_title = (TextView) findViewById(R.id.txt_title); 
		txt_title.setText("交易详情");
	
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_orderno = (TextView) findViewById(R.id.tv_orderno);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
		tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
		
		line_products = (LinearLayout) findViewById(R.id.line_products);
		line_product_view = (LinearLayout) findViewById(R.id.line_product_view);
		
		line_point_pay = (LinearLayout) findViewById(R.id.line_point_pay);
		tv_point = (TextView) findViewById(R.id.tv_point);
		
		line_coupon_pay = (LinearLayout) findViewById(R.id.line_coupon_pay);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		
		line_money_pay = (LinearLayout) findViewById(R.id.line_money_pay);
		tv_money = (TextView) findViewById(R.id.tv_money);
		
		line_coupon_view = (LinearLayout) findViewById(R.id.line_coupon_view); 
		tv_coupon_money = (TextView) findViewById(R.id.tv_coupon_money);
		tv_coupon_title = (TextView) findViewById(R.id.tv_coupon_title); 
		iv_coupon_img = (ImageView) findViewById(R.id.iv_coupon_img); 
		tv_coupon_status = (TextView) findViewById(R.id.tv_coupon_status); 
		btn_evaluate = (Button) findViewById(R.id.btn_evaluate);
		btn_evaluate.setOnClickListener(this);
	}
	
	private void initDate() {
		
		orderno = getIntent().getStringExtra("orderno");
		
		// A missing or empty order number closes the screen before any network call is made.
		if (StringUtils.isEmpty(orderno)) {
			finish();
			return;
		}
		
		getTrsinfo();
	}
	
	/**
	 * A null response changes nothing. Each call sets the visibility of every section again, so a
	 * reload after evaluating also updates rows that were already visible.
	 */
	private void prepareData(OrderDetailsResp resp) {
		if (resp != null) {
			
			tv_status.setText(resp.getStatus()); 
			tv_orderno.setText(resp.getOrderno());
			tv_order_time.setText(resp.getCreationtime());
			tv_pay_type.setText(resp.getServicetype());
			tv_pay_time.setText(resp.getRejecttime());
			
			List<OrderProductResp> orderItems = resp.getOrderItems();
			if(orderItems != null && orderItems.size() > 0){
				line_products.setVisibility(View.VISIBLE);
				// Clearing the old rows first keeps a reload from duplicating products.
				line_product_view.removeAllViews();
				for (int i = 0; i < orderItems.size(); i++) {
					OrderProductResp orderProductResp = orderItems.get(i);
					View productView = getProductView(orderProductResp);
					line_product_view.addView(productView);
				}
				// The evaluate button shows only when the status equals "已完成" and has_evaluate is
				// "0". Its visibility is set only inside this branch, so with no items it keeps
				// whatever it was before.
				if("已完成".equals(resp.getStatus()) && "0".equals(resp.getHas_evaluate())){
					btn_evaluate.setVisibility(View.VISIBLE);
				}else{
					btn_evaluate.setVisibility(View.GONE);
				}
				
			}else{
				line_products.setVisibility(View.GONE);
			}
			
			
			// The points row appears only for a positive amount: money 2.5 and points 250 show as
			// "2.5（250）".
			double points_money = resp.getPoints_money();
			if(points_money > 0){
				line_point_pay.setVisibility(View.VISIBLE);
				tv_point.setText(decimalFormat.format(points_money) + "（" + decimalFormat.format(resp.getPoints_points()) + "）");
			}else{
				line_point_pay.setVisibility(View.GONE);
			}
			 
			
			// The cash amount is always shown, so zero displays as "0".
			tv_money.setText(""+decimalFormat.format(resp.getMoney()));


			
			// A coupon id of "0" hides both coupon rows. Any other value, including null, shows
			// them.
			if("0".equals(resp.getCoupon_couponid())){
				line_coupon_pay.setVisibility(View.GONE);
				line_coupon_view.setVisibility(View.GONE);
			}else{
				line_coupon_pay.setVisibility(View.VISIBLE);
				line_coupon_view.setVisibility(View.VISIBLE);
				tv_coupon.setText(decimalFormat.format(resp.getCoupon_couponmoney()));
				
				tv_coupon_money.setText(decimalFormat.format(resp.getCoupon_coupontaxmoney()));
				tv_coupon_title.setText(resp.getCoupon_name());
				
				// An empty URL clears the image view instead of calling the loader.
				if (StringUtils.isNotEmpty(resp.getCoupon_imageurl())) {
					imageLoader.displayImage(resp.getCoupon_imageurl(), iv_coupon_img,options);
				}else{
					iv_coupon_img.setImageDrawable(null);
				}
				tv_coupon_status.setText("已使用");
				
			}
		}
		
		
		
	}
	
	/**
	 * Inflates one row per order item. The amount gets an "x" prefix, so an amount of 3 shows as
	 * "x3".
	 */
	private View getProductView(OrderProductResp orderProductResp) {
		View view = LayoutInflater.from(this).inflate(R.layout.order_detail_product_item, null);
		
		ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
		if (StringUtils.isNotEmpty(orderProductResp.getPicurl())) {
			imageLoader.displayImage(orderProductResp.getPicurl(), iv_img,options);
		}else{
			iv_img.setImageDrawable(null);
		}
		
		TextView tv_product_name = (TextView) view.findViewById(R.id.tv_product_name); 
		tv_product_name.setText(orderProductResp.getTitle());
		
		TextView tv_product_price = (TextView) view.findViewById(R.id.tv_product_price); 
		tv_product_price.setText(""+decimalFormat.format(orderProductResp.getPrice()));
		
		TextView tv_product_amount =  (TextView) view.findViewById(R.id.tv_product_amount); 
		tv_product_amount.setText("x"+orderProductResp.getAmount());
		
		return view;
	}
	
	/**
	 * Shows the loading dialog and requests the order asynchronously. A null result only hides the
	 * dialog and leaves the screen as it was. A failure shows the service's message in a toast.
	 */
	private void getTrsinfo() {
		if (service == null) {
			service = new OrderService(getApplicationContext());
		}
		showLoading("加载中...");
		service.getTrsinfo(orderno, new GetOneRecordListener<OrderDetailsResp>() {
			
			@Override
			public void onFinish(OrderDetailsResp resp) {
				hideLoading();
				if(resp != null){
					orderDetailsResp = resp;
					prepareData(resp);
				}
			}
			@Override
			public void onFailed(String msg) {
				hideLoading();
				ToastHelper.showMsg(getApplicationContext(), msg, false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btnBack:
			// Back always reports RESULT_OK to whoever started this screen.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btn_evaluate:
			Intent intent = new Intent(this, MyPayOrderEvaluateActivity.class);
			intent.putExtra("orderDetailsResp", orderDetailsResp);
			startActivityForResult(intent, INTENT_TO_EVALUATE);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	void backClicked() {
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Request code for the evaluate screen, matched in onActivityResult.
	 */
	private static final int INTENT_TO_EVALUATE = 1;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// MyPayOrderEvaluateActivity also returns RESULT_OK when its back button is pressed, so
		// leaving it either way reloads this order.
		if (requestCode == INTENT_TO_EVALUATE && RESULT_OK == resultCode) {
			getTrsinfo();
		}
	}

}
