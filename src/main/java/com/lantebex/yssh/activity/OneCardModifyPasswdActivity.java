/*
 * Changes the card payment password. setChangePsw checks the old, new and confirmation entries
 * locally and then calls modifyPasswd; on success the screen returns RESULT_OK and closes. The
 * right title button opens OneCardResetPasswdActivity for a forgotten password. When that reset
 * succeeds, onActivityResult closes this screen as well, so the user returns straight to the
 * original caller.
 */
package com.lantebex.yssh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.GetOrderInfoService;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;

/**
 * 修改支付密码
 */

public class OneCardModifyPasswdActivity extends BaseActivity implements View.OnClickListener {

    private Button btnBack, btnRight;

    private TextView txt_title;

    private Button btn_change_psw;

    private EditText edit_old_password, edit_varify_password, edit_password;

    private GetOrderInfoService orderInfoService;

    /**
     * Request code that identifies the result coming back from the reset screen.
     */
    private static final int INTENT_RESET = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_card_modify_passwd_activity);

        prepareView();
    }

    private void prepareView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("修改密码");

        btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setText("忘记密码");
        btnRight.setOnClickListener(this);

        btn_change_psw = (Button) findViewById(R.id.btn_change_psw);
        btn_change_psw.setOnClickListener(this);

        edit_old_password = (EditText) findViewById(R.id.edit_old_password);

        edit_password = (EditText) findViewById(R.id.edit_password);

        edit_varify_password = (EditText) findViewById(R.id.edit_varify_password);
    }

    /**
     * Checks stop at the first failure: the old and new passwords must each be exactly 6
     * characters, they must differ, and the confirmation must equal the new one. For example, old
     * 123456 with new 123456 is rejected as identical before the confirmation is compared.
     */
    private void setChangePsw() {
        String oldPass = edit_old_password.getText().toString();
        String regPass = edit_password.getText().toString();
        String verifyPass = edit_varify_password.getText().toString();

        if (StringUtils.isEmpty(oldPass) || oldPass.length() != 6) {
            ToastHelper.showMsg(getApplicationContext(), "请输入6位旧密码", false);
            return;
        }

        if (StringUtils.isEmpty(regPass) || regPass.length() != 6) {
            ToastHelper.showMsg(getApplicationContext(), "请输入6位新密码", false);
            return;
        }

        if (oldPass.equals(regPass)) {
            ToastHelper.showMsg(getApplicationContext(), "新密码不能与旧密码相同", false);
            return;
        }

        if (!regPass.equals(verifyPass)) {
            ToastHelper.showMsg(getApplicationContext(), "两次密码不一致", false);
            return;
        }

        // The service is created on first use and reused for later requests.
        if (orderInfoService == null) {
            orderInfoService = new GetOrderInfoService(this);
        }

        showLoading("修改中...");
        orderInfoService.modifyPasswd(oldPass, regPass, new PostRecordResponseListener() {
            @Override
            public void onFinish(String msg) {
                hideLoading();
                ToastHelper.showMsg(OneCardModifyPasswdActivity.this, "修改成功", false);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(String errMsg) {
                hideLoading();
                ToastHelper.showMsg(OneCardModifyPasswdActivity.this, errMsg, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btn_change_psw:
                setChangePsw();
                break;
            case R.id.btnRight:
                Intent forgetPsw = new Intent(this, OneCardResetPasswdActivity.class);
                startActivityForResult(forgetPsw, INTENT_RESET);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reset screen's result is passed on first. A successful reset then replaces it with
        // RESULT_OK and finishes this screen, because the password was already changed there.
        setResult(resultCode, data);
        if (requestCode == INTENT_RESET && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    void backClicked() {
        // While loading, back only dismisses the indicator; otherwise it sets isBackAllowed from
        // the base class.
        if (isShowingLoading()) {
            hideLoading();
        } else {
            isBackAllowed = true;
        }
    }
}
