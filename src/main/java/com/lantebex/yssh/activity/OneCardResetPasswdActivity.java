/*
 * Resets the card payment password, with the account login password required alongside it.
 * setChangePsw checks both fields and calls resetPasswd. On success the screen reports RESULT_OK
 * and closes, and OneCardModifyPasswdActivity uses that result to close itself too.
 */
package com.lantebex.yssh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.GetOrderInfoService;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;

public class OneCardResetPasswdActivity extends BaseActivity implements View.OnClickListener{

    private Button btnBack;

    private TextView txt_title;

    private Button btn_change_psw;

    private EditText edit_old_password, edit_password;

    private GetOrderInfoService orderInfoService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_card_reset_passwd_activity);

        prepareView();
    }

    private void prepareView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("忘记密码");

        btn_change_psw = (Button) findViewById(R.id.btn_change_psw);
        btn_change_psw.setOnClickListener(this);

        edit_old_password = (EditText) findViewById(R.id.edit_old_password);

        edit_password = (EditText) findViewById(R.id.edit_password);
    }

    /**
     * edit_old_password supplies the card payment password and edit_password the login password.
     * The payment password must be exactly 6 characters, while the login password only has to be
     * non-empty, with no length rule.
     */
    private void setChangePsw(){
        String cardPass = edit_old_password.getText().toString();
        String loginPass = edit_password.getText().toString();

        if (StringUtils.isEmpty(cardPass) || cardPass.length() != 6) {
            ToastHelper.showMsg(getApplicationContext(), "请输入6位支付密码", false);
            return;
        }

        if (StringUtils.isEmpty(loginPass)) {
            ToastHelper.showMsg(getApplicationContext(), "请输入登录密码", false);
            return;
        }

        // The service is created on first use and reused for retries.
        if (orderInfoService == null) {
            orderInfoService = new GetOrderInfoService(this);
        }

        showLoading("重置中...");
        orderInfoService.resetPasswd(cardPass,loginPass, new PostRecordResponseListener() {
            @Override
            public void onFinish(String msg) {
                hideLoading();
                ToastHelper.showMsg(OneCardResetPasswdActivity.this,"重置密码成功",false);
                // This RESULT_OK is what lets the modify-password screen finish as well.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(String errMsg) {
                hideLoading();
                ToastHelper.showMsg(OneCardResetPasswdActivity.this,errMsg,false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                break;
            case R.id.btn_change_psw:
                setChangePsw();
                break;
        }
    }

    @Override
    void backClicked() {
        // While loading, back only dismisses the indicator; otherwise it sets isBackAllowed from
        // the base class.
        if(isShowingLoading()){
            hideLoading();
        }else{
            isBackAllowed = true;
        }
    }
}
