/*
 * Lets the user choose one coupon from a list handed in by the calling screen and returns that
 * coupon as the activity result. onCreate first copies the serialized list into datas and then
 * builds the adapter over that same list. The adapter's click callback toggles one entry and
 * clears every other, so after each toggle at most one entry is selected. The right button sends
 * back the first selected entry with RESULT_OK, or RESULT_CANCELED when there is none.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.app.adapter.PayCouponAdapter;
import com.lantebex.app.entity.PayCouponResp;
import com.lantebex.app.wcf.listener.BtnOnClickListener2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PayCouponActivity extends BaseActivity implements View.OnClickListener {
    private Button btnBack;
    private Button btnRight;
    private TextView txt_title;
    // 控件
    private ListView listView;
    private PayCouponAdapter adapter;
    private DecimalFormat decimalFormat = new DecimalFormat("0.##");
    /**
     * The adapter is given this same list, so edits made here only show after
     * notifyDataSetChanged.
     */
    private ArrayList<PayCouponResp> datas = new ArrayList<PayCouponResp>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_coupon_activity);
        // 初始化参数
        initData();
        // 初始化控件
        prepareView();
    }

    private void initData() {
        // 初始化参数
        Intent intent = getIntent();
        // The caller must supply this extra: when it is missing the cast yields null, and
        // addAll(null) throws NullPointerException.
        List<PayCouponResp> payCouponDatas = (List<PayCouponResp>) intent.getSerializableExtra("payCouponDatas"); 
        datas.addAll(payCouponDatas);
    }

    private void prepareView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setText("确定");
        btnRight.setOnClickListener(this);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("可用优惠券");
        
        // 初始化listview
        adapter = new PayCouponAdapter(getApplicationContext(), datas);
        adapter.setListener(new BtnOnClickListener2<Integer, Boolean>() {

            @Override
            public void onClick(Integer pos, Boolean isCLick) {
                // The flag is inverted for the tapped row, so false selects it and true clears it.
                // Example: with three coupons, tapping row 1 with false sets row 1 and clears rows
                // 0 and 2, and tapping it again with true leaves none selected.
                for (int i = 0; i < datas.size(); i++) { 
                    if (i == pos) {
                        datas.get(i).setSelected(!isCLick);
                    } else {
                        datas.get(i).setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            
        });
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }


        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack://返回
                finish();
                break;
            case R.id.btnRight://右侧按钮
                // 回调
                for(int i = 0;i < datas.size();i++){
                    PayCouponResp resp = datas.get(i);
                    if(resp.isSelected()){
                        Intent intent = new Intent();
                        intent.putExtra("payCouponResp", resp);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                }
                // Reached when nothing is selected, including an empty list.
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
        }
    }

    @Override
    void backClicked() {
        finish();
    }
}
