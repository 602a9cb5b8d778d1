/*
 * Second step of a password reset. It takes the mobile number and verification code from the
 * launching Intent and shows the account number. It then checks that a new password has been typed
 * the same way twice. The mobile, code and password go to AccountService.getForgetPassword under a
 * loading indicator. On success the screen closes with RESULT_OK; on failure the error is shown
 * and the user can try again.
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
import com.lantebex.app.wcf.AccountService;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;
import com.lantebex.yssh.R;

public class AccountForgetPswNextActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView tv_mobile;
    private EditText edit_password, edit_verify_password;
    private Button btn_reg,btnBack;

    /**
     * Read once in initData from the "mobile" and "code" extras and passed unchanged to the reset
     * request.
     */
    private String mobile, code;
    /**
     * Created on the first valid submission and reused for later retries.
     */
    private AccountService accountService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.account_forget_psw_next_activity);
        // initData must run before prepareView, because the account label is built from mobile.
        initData();
        prepareView();
    }

    private void initData() {
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        code = intent.getStringExtra("code");
    }

    private void prepareView() {

        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_mobile.setText("账号" + mobile);

        edit_password = (EditText) findViewById(R.id.edit_password);
        edit_verify_password = (EditText) findViewById(R.id.edit_verify_password);

        btn_reg = (Button) findViewById(R.id.btn_reg);
        btn_reg.setOnClickListener(this);
    }

    /**
     * The checks run in a fixed order: empty password, fewer than 6 characters, empty
     * confirmation, then mismatch. Each failure shows a toast and returns before any request.
     * Example: "12345" stops at the length check even if the confirmation matches; "123456"
     * against "123457" gets as far as the mismatch check.
     */
    private void doReg() {
        String password = edit_password.getText().toString();
        String verify_password = edit_verify_password.getText().toString();
        if (StringUtils.isEmpty(password)) {
            ToastHelper.showMsg(getApplicationContext(),
                    "输入密码", false);
            return;
        }
        // The length is taken from the untrimmed text, so spaces count toward the 6-character
        // minimum.
        if (password.length() < 6) {
            ToastHelper.showMsg(getApplicationContext(),
                    "密码不能少于6位", false);
            return;
        }
        if (StringUtils.isEmpty(verify_password)) {
            ToastHelper.showMsg(getApplicationContext(),
                    "验证密码", false);
            return;
        }
        if (!password.equals(verify_password)) {
            ToastHelper.showMsg(getApplicationContext(),
                    "密码不一致", false);
            return;
        }

        if (accountService == null) {
            accountService = new AccountService(AccountForgetPswNextActivity.this);
        }

        // Both callbacks call hideLoading, so the indicator is cleared whichever way the request
        // ends.
        this.showLoading("");
        accountService.getForgetPassword(mobile, code, password,new PostRecordResponseListener() {
            @Override
            public void onFinish(String result) {
                hideLoading();
                // RESULT_OK is set before finish, so it is the result handed to whichever activity
                // started this one for a result.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(String errorMsg) {
                // The screen stays open with its input kept, so the user can correct it and submit
                // again.
                hideLoading();
                ToastHelper.showMsg(AccountForgetPswNextActivity.this, errorMsg,
                        false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btn_reg:
                doReg();
                break;
        }
    }

    /**
     * When a loading indicator is visible, back only hides it; isBackAllowed is set only when
     * nothing is loading.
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
