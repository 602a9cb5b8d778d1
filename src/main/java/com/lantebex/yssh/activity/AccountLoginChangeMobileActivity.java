/*
 * Asks for a new mobile number and, once it is non-empty and exactly 11 characters, returns it in
 * the "mobile" extra with RESULT_OK and closes. No network request is made; the caller applies the
 * number.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.yssh.R;

public class AccountLoginChangeMobileActivity extends BaseActivity implements
        View.OnClickListener {
    private Button btnBack, btn_reg;
    private TextView txt_title;
    private EditText edit_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.account_login_change_mobile_activity);
        prepareView();
    }

    /**
     * The back button is hidden and the title is cleared, so leaving without a number goes through
     * backClicked.
     */
    private void prepareView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setVisibility(View.INVISIBLE);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("");

        btn_reg = (Button) findViewById(R.id.btn_reg);
        btn_reg.setOnClickListener(this);

        edit_mobile = (EditText) findViewById(R.id.edit_mobile);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_reg:
                // Only emptiness and an exact length of 11 are checked; the characters are not
                // checked for digits.
                String mobile = edit_mobile.getText().toString();
                if (StringUtils.isEmpty(mobile)) {
                    ToastHelper.showMsg(getApplicationContext(),
                            "请输入手机号码", false);
                    return;
                }
                if (mobile.length() != 11) {
                    ToastHelper.showMsg(getApplicationContext(),
                            "请输入有效手机号码", false);
                    return;
                }
                Intent intent = new Intent();
                // The "mobile" key must match the extra that AccountLoginActivity reads for its
                // change-mobile request.
                intent.putExtra("mobile", mobile);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Back hides a visible loading indicator first; otherwise it sets isBackAllowed.
     */
    @Override
    void backClicked() {
        if (isShowingLoading()) {
            hideLoading();
        } else {
            isBackAllowed = true;
        }
    }
}
