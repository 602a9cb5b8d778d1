/*
 * Handles the first step of password recovery for the mobile number passed in the "mobile" extra.
 * The code button requests an SMS code with type "0" and, on success, starts a 60-second countdown
 * that relabels the button each second and re-enables it at the end. The next button checks that a
 * four-character code was entered and opens AccountForgetPswNextActivity with the mobile number
 * and code. When that screen returns RESULT_OK, this one returns RESULT_OK and closes too.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.AccountService;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;

public class AccountForgetPswActivity extends BaseActivity implements View.OnClickListener {

    private EditText edit_code;
    private Button btnBack,btn_reg,btn_code;
    private TextView txt_title,tv_mobile;
    private AccountService accountService;
    private String mobile;
    private static final int INTENT_REGNEXT = 1;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_forget_psw_activity);
        initData();
        prepareView();
    }

    private void initData() {
        // If the extra is missing, mobile is null and sendCheckCode stops with a toast instead of
        // calling the service.
        mobile =getIntent().getStringExtra("mobile");
    }

    private void prepareView() {
        btnBack=(Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        txt_title =(TextView)findViewById(R.id.txt_title);
        txt_title.setText("");

        btn_reg=(Button)findViewById(R.id.btn_reg);
        btn_reg.setOnClickListener(this);
        btn_code=(Button)findViewById(R.id.btn_code);
        btn_code.setOnClickListener(this);
        tv_mobile=(TextView)findViewById(R.id.tv_mobile);
        edit_code=(EditText)findViewById(R.id.edit_code);
        // The timer lasts 60000 ms and ticks every 1000 ms. The label uses integer division, so
        // 59400 ms left shows as 59.
        countDownTimer=new CountDownTimer(60*1000, 1000) {
            @Override
            public void onTick(long l) {
                btn_code.setText("重新发送("+l/1000+")");
            }

            @Override
            public void onFinish() {
                btn_code.setEnabled(true);
                btn_code.setSelected(false);
                btn_code.setText("获取验证码");
            }
        };
    }


    private void sendCheckCode(){
        if(StringUtils.isEmpty(mobile)){
            ToastHelper.showMsg(getApplicationContext(), "请输入手机号码",false);
            return;
        }
        if(accountService==null){
            accountService=new AccountService(getApplicationContext());
        }
        // The button is disabled before the request so repeated taps cannot send more codes while
        // one is pending.
        btn_code.setEnabled(false);
        btn_code.setSelected(true);
        accountService.getSMSCode(mobile, "0", new PostRecordResponseListener() {
            @Override
            public void onFinish(String response) {
                hideLoading();
                // After success the button stays disabled; only the timer's onFinish turns it back
                // on, about 60 seconds later.
                countDownTimer.start();
            }

            @Override
            public void onFailed(String mathod) {
                hideLoading();
                ToastHelper.showMsg(AccountForgetPswActivity.this,mathod,false);
                // On failure the button is re-enabled at once, with no countdown, so the user can
                // ask again.
                btn_code.setEnabled(true);
                btn_code.setSelected(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btn_code:
                sendCheckCode();
                break;
            case R.id.btn_reg:
                String code= edit_code.getText().toString();
                if(StringUtils.isEmpty(code)){
                    ToastHelper.showMsg(getApplicationContext(), "请输入验证码",false);
                    return;
                }
                // Only the length is checked here: exactly four characters passes, and any other
                // count is rejected.
                if(code.length()!=4){
                    ToastHelper.showMsg(getApplicationContext(), "请输入4位数字验证码",false);
                    return;
                }
                Intent intent=new Intent(AccountForgetPswActivity.this,AccountForgetPswNextActivity.class);
                intent.putExtra("mobile", mobile);
                intent.putExtra("code", code);
                // The request code lets onActivityResult recognise the reply from the next step.
                startActivityForResult(intent,INTENT_REGNEXT);
                break;
        }
    }
@Override
protected void onDestroy() {
    super.onDestroy();
    // Cancelling stops further ticks from updating the button after the activity is destroyed.
    if(countDownTimer!=null){
        countDownTimer.cancel();
    }
}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever result and data the child returned are passed up first. A RESULT_OK from the
        // next step then replaces it with a plain RESULT_OK and closes this screen.
        setResult(resultCode,data);
        if(requestCode==INTENT_REGNEXT&&resultCode==RESULT_OK){
            setResult(RESULT_OK);
            finish();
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
