/*
 * Lets a signed-in user change the password. The change button runs local checks on the three
 * fields, stopping at the first failing rule with a toast. It then sends the old and new password
 * through an AccountService created on first use, with a loading indicator shown until the
 * listener answers. Success shows the server's message and closes the screen; failure shows the
 * message and leaves the form open for another try.
 */
package com.lantebex.yssh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.AccountService;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;

public class AccountChangePswActivity extends BaseActivity implements View.OnClickListener {

    private EditText edit_old_password,edit_password,edit_varify_password;
    private Button btnBack,btn_change_psw;
    private AccountService accountService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_change_psw_activity);
        prepareView();
    }


    private void prepareView() {
        btnBack=(Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        btn_change_psw=(Button)findViewById(R.id.btn_change_psw);
        btn_change_psw.setOnClickListener(this);

        edit_old_password=(EditText)findViewById(R.id.edit_old_password);
        edit_password=(EditText)findViewById(R.id.edit_password);
        edit_varify_password=(EditText)findViewById(R.id.edit_varify_password);
    }

    /**
     * The checks run in a fixed order: old length, new length, old equals new, then confirmation.
     * Only the first failing rule is reported.
     */
    private void setChangePsw() {
        String oldPassword=edit_old_password.getText().toString();
        String password=edit_password.getText().toString();
        String psw2=edit_varify_password.getText().toString();

        // The length range is inclusive: 5 characters is rejected, while 6 and 16 are accepted,
        // and 17 is rejected.
        if(StringUtils.isEmpty(oldPassword)||(oldPassword.length()<6||oldPassword.length()>16)){
            ToastHelper.showMsg(getApplicationContext(), "请输入6-16位的旧密码",false);
            return;
        }
        if(StringUtils.isEmpty(password)||(password.length()<6||password.length()>16)){
            ToastHelper.showMsg(getApplicationContext(), "请输入6-16位的新密码",false);
            return;
        }
        // If the new password equals the old one, it is rejected even when the confirmation
        // matches.
        if(oldPassword.equals(password)){
            ToastHelper.showMsg(getApplicationContext(), "新密码不能与旧密码相同",false);
            return;
        }
        if(!password.equals(psw2)){
            ToastHelper.showMsg(getApplicationContext(), "密码不一致",false);
            return;
        }
        // The service is created once and reused for later attempts in the same screen.
        if(accountService==null) {
            accountService = new AccountService(getApplicationContext());
        }
        showLoading("保存中...");
        accountService.getResetPassword(oldPassword, password, new PostRecordResponseListener() {
            @Override
            public void onFinish(String response) {
                // The indicator is hidden before finish() so it is not left showing. The server's
                // response text is shown as is.
                hideLoading();
                ToastHelper.showMsg(AccountChangePswActivity.this,response,false);
                finish();
            }

            @Override
            public void onFailed(String mathod) {
                // On failure the activity stays open with the typed passwords intact, so the user
                // can retry.
                hideLoading();
                ToastHelper.showMsg(AccountChangePswActivity.this,mathod,false);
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
        }
    }



    @Override
    void backClicked() {
        if(isShowingLoading()){
            hideLoading();
        }else{
            isBackAllowed=true;
        }
    }
}
