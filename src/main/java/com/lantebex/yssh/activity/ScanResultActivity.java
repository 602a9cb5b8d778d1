/*
 * Displays the "result" string extra from the launching intent in a TextView, under the title
 * "扫描结果". Both the title-bar back button and backClicked report RESULT_CANCELED to the caller.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 扫一扫结果页
 */
public class ScanResultActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ScanResultActivity.class.getSimpleName();
    private TextView tv_result;
    private Button btnBack;
    private TextView txt_title;

    private String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_result_activity);
        // init must run before prepareData, which shows the stored result. prepareView must run
        // before it too, because showResult writes into tv_result.
        init();
        prepareView();
        prepareData();
    }

    private void init() {
        Intent intent =  this.getIntent();
        result = intent.getStringExtra("result");
    }

    private void prepareView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("扫描结果");

        tv_result = (TextView) findViewById(R.id.tv_result);
        // tv_result is registered with this listener, but onClick only handles btnBack, so a tap
        // on the text changes nothing.
        tv_result.setOnClickListener(this);

    }

    private void prepareData() {
        showResult(result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    public void showResult(String result) {
        tv_result.setText(result);
    }

    @Override
    void backClicked() {
        isBackAllowed = true;
        // The cancelled result is set here as well, so leaving by system back gives the caller the
        // same result code as the title-bar button.
        setResult(RESULT_CANCELED);

    }
}
