/*
 * Collects a star score for each product in an order and submits the scores together. The order
 * arrives as the "orderDetailsResp" Serializable extra. Each product gets a rating row and a
 * matching entry in the evaluates list at the same index, and the row's rating listener updates
 * that entry. The submit button serializes the list with Gson and sends it with the order number.
 * On success the screen closes with RESULT_OK, and the detail screen then reloads.
 */
package com.lantebex.yssh.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lantebex.app.entity.OrderDetailsResp;
import com.lantebex.app.entity.OrderEvaluateResp;
import com.lantebex.app.entity.OrderProductResp;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.OrderService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.weitown.ui.xlhratingbar.XLHRatingBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyPayOrderEvaluateActivity extends  BaseActivity implements View.OnClickListener{

	private Button btnBack;
	private TextView txt_title; 
	
	private LinearLayout line_products;
	private LinearLayout line_product_view; 
	private Button btn_evaluate;
	
	private OrderDetailsResp orderDetailsResp;
	private String orderno;
	private OrderService service;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.placeholder4)
			.showImageForEmptyUri(R.drawable.placeholder4)
			.showImageOnFail(R.drawable.placeholder4)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.build();
	
	private DecimalFormat decimalFormat = new DecimalFormat("0.##");
	
	/**
	 * One entry per order item, in row order; rating listeners look up their entry by row
	 * position.
	 */
	private ArrayList<OrderEvaluateResp> evaluates = new ArrayList<OrderEvaluateResp>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_payorder_evaluate_activity); 
		
		// initData must run before prepareData, which reads the order, and prepareView must run
		// before prepareData, which fills line_product_view.
		initData();
		prepareView();
		prepareData();
	}
	
	private void prepareView() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		txt_title = (TextView) findViewById(R.id.txt_title); 
		txt_title.setText("评价");
		

		
		line_products = (LinearLayout) findViewById(R.id.line_products);
		line_product_view = (LinearLayout) findViewById(R.id.line_product_view);
		
		
		btn_evaluate = (Button) findViewById(R.id.btn_evaluate);
		btn_evaluate.setOnClickListener(this);
	}
	
	private void initData() {
		orderDetailsResp = (OrderDetailsResp)getIntent().getSerializableExtra("orderDetailsResp");
		// Without the extra, orderno stays null and no rows are built, so a submit sends "[]" with
		// a null order number.
		if(orderDetailsResp != null){
			orderno = orderDetailsResp.getOrderno();
		}
	}
	
	private void prepareData() {
		if (orderDetailsResp != null) {
			List<OrderProductResp> orderItems = orderDetailsResp.getOrderItems();
			if(orderItems != null && orderItems.size() > 0){
				line_product_view.removeAllViews();
				for (int i = 0; i < orderItems.size(); i++) {
					
					OrderProductResp orderProductResp = orderItems.get(i);
					
					// Every product starts with the full score until the user changes it
					OrderEvaluateResp orderEvaluateResp = new OrderEvaluateResp();
					orderEvaluateResp.setPid(orderProductResp.getPid());
					orderEvaluateResp.setEvaluate_score(5);
					evaluates.add(orderEvaluateResp);
					
					View productView = getProductView(orderProductResp,i);
					line_product_view.addView(productView);
				}
				
			}
		}
	}
	
	/**
	 * position is final so the rating listener can capture it as its index into evaluates.
	 */
	private View getProductView(OrderProductResp orderProductResp,final int position) {
		View view = LayoutInflater.from(this).inflate(R.layout.order_product_ecaluate_item, null);
		
		ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
		if (StringUtils.isNotEmpty(orderProductResp.getPicurl())) {
			imageLoader.displayImage(orderProductResp.getPicurl(), iv_img,options);
		}else{
			iv_img.setImageDrawable(null);
		}
		
		TextView tv_product_name = (TextView) view.findViewById(R.id.tv_product_name); 
		tv_product_name.setText(orderProductResp.getTitle());
		
		XLHRatingBar ratingbar = (XLHRatingBar) view.findViewById(R.id.ratingbar); 
		ratingbar.setOnRatingChangeListener(new XLHRatingBar.OnRatingChangeListener() {
			
			@Override
			public void onChange(int countSelected,int status) {
				// Overwrites the default score of 5 with the listener's countSelected for this
				// row's product.
				evaluates.get(position).setEvaluate_score(countSelected);
			}
		});
		
		return view;
	}
	
	private void getProductEvaluate() {
		// Serialized when the button is clicked, so the JSON holds the latest rating of every row.
		String repdata = new Gson().toJson(evaluates);
		if (service == null) {
			service = new OrderService(getApplicationContext());
		}
		showLoading("提交中...");
		service.getProductEvaluate(orderno,repdata,new GetOneRecordListener<Boolean>() {
			@Override
			public void onFinish(Boolean result) {
				hideLoading();
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void onFailed(String msg) {
				// On failure the screen stays open with its ratings intact, so the user can submit
				// again.
				hideLoading();
				ToastHelper.showMsg(getApplicationContext(), msg, false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btnBack:
			// Back also reports RESULT_OK, so the detail screen reloads even when nothing was
			// submitted.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btn_evaluate:
			getProductEvaluate();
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

}
