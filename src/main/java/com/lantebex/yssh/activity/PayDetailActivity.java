/*
 * Loads and shows the details of one payment, identified by the "uuid" and "orderno" extras.
 * onCreate has to read the extras and bind the views before the request starts, because the
 * request sends those ids and its callback writes into those views. A loading indicator is shown
 * before the service call and is hidden in both the success and failure callbacks.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantebex.app.entity.PayDetailsResp;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.OrderService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

public class PayDetailActivity extends BaseActivity implements View.OnClickListener{
    private Button btnBack;//返回按钮
    private TextView txt_title;
	private TextView tv_adderss;
	private TextView tv_pay_time;
	private TextView tv_pay_content;
	private TextView tv_pay_money;
	private TextView tv_pay_mobile;
	private TextView tv_pay_result;
	/**
	 * initData overwrites these with getStringExtra results, which are null when an extra is
	 * missing.
	 */
	private String uuid = "";
	private String orderno = "";
    /**
     * Created lazily on the first getPayDetail call and reused on later calls.
     */
    private OrderService orderService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_detail_activity);
        // 初始化参数
        initData();
        // 初始化控件
        prepareView();
        getPayDetail();
    }

    private void initData() {
        // 初始化参数
        Intent intent = getIntent();
        uuid = intent.getStringExtra("uuid");
        orderno = intent.getStringExtra("orderno");
    }

    private void prepareView() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("缴费详情");
        
        tv_adderss = (TextView) findViewById(R.id.tv_adderss);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        tv_pay_content = (TextView) findViewById(R.id.tv_pay_content);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        tv_pay_mobile = (TextView) findViewById(R.id.tv_pay_mobile);
        tv_pay_result = (TextView) findViewById(R.id.tv_pay_result);
    }
    
    private void prepareData(PayDetailsResp resp) {
    	// A null record leaves every label with its layout text.
    	if(resp !=null){
    		tv_adderss.setText(resp.getHouseAddress());
    		tv_pay_time.setText(resp.getOrder_creationtime());
    		tv_pay_content.setText(resp.getPayCategoryCodeName());
    		tv_pay_money.setText(resp.getTotalMoney());
    		tv_pay_mobile.setText(resp.getMobileNo());
    		tv_pay_result.setText(resp.getStatusCodeName());
    	}
    }
    
    private void getPayDetail(){
    	if(orderService == null)
    		orderService = new OrderService(getApplicationContext());
    	this.showLoading("加载中...");
    	orderService.getPayDetail(uuid,orderno, new GetOneRecordListener<PayDetailsResp>() {
			
			@Override
			public void onFinish(PayDetailsResp data) {
				// Hidden first in both callbacks so the indicator never outlives the request.
				hideLoading();
				prepareData(data);
			}
			
			@Override
			public void onFailed(String failure) {
				hideLoading();
				// On failure the service's message is shown as a toast and the labels stay
				// untouched.
				ToastHelper.showMsg(PayDetailActivity.this, failure, false); 
			}
		});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
            	finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    void backClicked() {
        // Allows back only when no loading indicator is showing; during the request isBackAllowed
        // is left as it was.
        if (!isShowingLoading()) {
            isBackAllowed = true;
        }
    }

}
