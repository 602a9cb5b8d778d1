/*
 * Shows a screen whose title comes from the "title" intent extra, with a back button that closes
 * it.
 */
package com.lantebex.yssh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    private Button btnBack;

    private TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity);
        prepareView();
    }

    private void prepareView() {
        String title = getIntent().getStringExtra("title");

        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    @Override
    void backClicked() {
        // A back press while the loading indicator is visible is ignored; otherwise it sets
        // isBackAllowed from the base class.
        if (!isShowingLoading()) {
            isBackAllowed = true;
        }
    }
}
