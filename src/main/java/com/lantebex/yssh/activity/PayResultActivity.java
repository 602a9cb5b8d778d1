/*
 * Shows the result screen after a payment and broadcasts the "com.lantebex.finishactivity" action,
 * so receivers registered for it can close their screens. onCreate reads the "tnum" and "type"
 * extras, binds the views, calls getTrsinfobytnum and then broadcasts once. The top back arrow,
 * btn_back and backClicked each broadcast again before leaving, while btnRight closes without a
 * broadcast. prepareData fills price, time and type from resp only when resp is non-null.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantebex.app.entity.OrderDetailsResp;
import com.lantebex.app.helper.DateUtils;

/**
 * 充值完成
 *
 */
public class PayResultActivity extends BaseActivity implements View.OnClickListener {
    private Button btnBack;//返回按钮
    private Button btnRight;//右侧按钮
	private TextView tv_status;
	private TextView tv_price;
	private TextView tv_sn;
	private TextView tv_type;
	private TextView tv_time;
	private Button btn_back;
	private Button btn_order;
	private LinearLayout line_btn;
	private String tnum;
	private String type;
	private OrderDetailsResp resp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        // 初始化参数
        initData();
        // 初始化控件
        prepareView();
		//获取交易信息
		getTrsinfobytnum();
		//发送广播,finishActivity
		Intent intent2= new Intent ("com.lantebex.finishactivity");
		// Sent on every creation, before any user action, as an implicit broadcast that carries
		// only the action string.
		sendBroadcast(intent2);
    }

    private void prepareView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        btnRight = (Button) findViewById(R.id.btnRight);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(R.string.payresult_activity_title);
        
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_sn = (TextView) findViewById(R.id.tv_sn);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        line_btn = (LinearLayout) findViewById(R.id.line_btn);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_order = (Button) findViewById(R.id.btn_order);
        btn_order.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
		tnum = intent.getStringExtra("tnum");
		type = intent.getStringExtra("type");
	}
    
    private void prepareData() {
    	if(resp!=null){
    		// The button row is made visible only when a record is present.
    		line_btn.setVisibility(View.VISIBLE);
    		tv_price.setText(resp.getAmount());
    		tv_time.setText(DateUtils.phpToTimeString(resp.getCreationtime()));
			// The type label comes from the intent extra, not from the record.
			tv_type.setText(type);
    	}
    }



    @Override void backClicked() {
		// Broadcasts before allowing back, matching what the on-screen back buttons do.
		sendBroadcast(new Intent ("com.lantebex.finishactivity"));
		isBackAllowed = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
				sendBroadcast(new Intent ("com.lantebex.finishactivity"));
            	finish();
                break;
            // Unlike the back buttons, this closes without broadcasting.
            case R.id.btnRight:
            	finish();
                break;
            // Has the same effect as the top back arrow.
            case R.id.btn_back://返回
				sendBroadcast(new Intent ("com.lantebex.finishactivity"));
				finish();
				break;
            case R.id.btn_order:
            	break;
            default:
                break;
        }
    }

	private void getTrsinfobytnum() {

	}

}
