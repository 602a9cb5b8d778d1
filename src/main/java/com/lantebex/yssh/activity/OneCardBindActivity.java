/*
 * Binds an existing physical card to the signed-in account. initData reads the mobile number once
 * from the stored account. The user then asks for an SMS code with sendCheckCode and submits the
 * card number, code and password with bindCard. A 60-second CountDownTimer, shared by the code
 * button and the send callback, keeps the button disabled after a successful send, and onDestroy
 * cancels it. A successful bind reports RESULT_OK to the caller and closes the screen.
 */
package com.lantebex.yssh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantebex.app.entity.Account;
import com.lantebex.app.entity.CardInfo;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.AccountService;
import com.lantebex.app.wcf.GetOrderInfoService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;

/**
 * 绑定实体卡
 */

public class OneCardBindActivity extends BaseActivity implements View.OnClickListener {

    private Button btnBack,btn_code;

    private TextView txt_title;

    private Button btn_reg;

    private EditText edit_cardno,edit_password,edit_code;

    /**
     * Mobile number of the stored account, or an empty string when no account is saved, in which
     * case sendCheckCode refuses to request a code.
     */
    private String mobile;

    private Account account;

    private GetOrderInfoService orderInfoService;

    private AccountService accountService;

    private static final int INTENT_REGNEXT = 1;

    /**
     * Drives the resend countdown shown on btn_code; it is created in prepareView and started only
     * after a code request succeeds.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_card_bind_activity);

        initData();
        prepareView();
    }

    private void initData(){
        account = SharePreferenceHelper.GetAccount(this);

        mobile = account!=null?account.getMobile():"";
    }

    private void prepareView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("绑定实体卡");

        btn_reg = (Button) findViewById(R.id.btn_reg);
        btn_reg.setOnClickListener(this);

        btn_code = (Button) findViewById(R.id.btn_code);
        btn_code.setOnClickListener(this);

        edit_cardno = (EditText) findViewById(R.id.edit_cardno);

        edit_code = (EditText) findViewById(R.id.edit_code);

        edit_password = (EditText) findViewById(R.id.edit_password);

        // Runs for 60 seconds with one-second ticks, and the label shows the whole seconds left:
        // 42,000 ms remaining shows 42 because of integer division. onFinish restores the button
        // so another code can be requested.
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                btn_code.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                btn_code.setEnabled(true);
                btn_code.setSelected(false);
                btn_code.setText("获取验证码");
            }
        };
    }

    /**
     * Checks the card number first and then the mobile number; the first failing check shows a
     * toast and no code is sent.
     */
    private void sendCheckCode(){
        String cardno = edit_cardno.getText().toString();
        if(StringUtils.isEmpty(cardno)){
            ToastHelper.showMsg(getApplicationContext(),"请输入旧卡号",false);
            return;
        }

        if(StringUtils.isEmpty(mobile)){
            ToastHelper.showMsg(getApplicationContext(),"账号错误",false);
            return;
        }

        // The service is created on first use and reused for later requests.
        if(accountService == null){
            accountService = new AccountService(getApplicationContext());
        }

        // Disabling the button before the request stops repeated taps from sending several codes.
        // After a successful send it stays disabled until the countdown ends; after a failure it
        // is re-enabled at once.
        btn_code.setEnabled(false);
        btn_code.setSelected(true);
        accountService.getSMSCode(mobile,"0",new PostRecordResponseListener() {
            @Override
            public void onFinish(String msg) {
                hideLoading();
                countDownTimer.start();
            }

            @Override
            public void onFailed(String errorMsg) {
                hideLoading();
                ToastHelper.showMsg(OneCardBindActivity.this,errorMsg,false);
                btn_code.setEnabled(true);
                btn_code.setSelected(false);
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: the card number must be non-empty, the
     * code exactly 4 characters and the password exactly 6 characters. A 5-character password, for
     * example, is rejected before any network call.
     */
    private void bindCard(){
        String cardno = edit_cardno.getText().toString();
        String code = edit_code.getText().toString();
        String password =edit_password.getText().toString();
        if(StringUtils.isEmpty(cardno)){
            ToastHelper.showMsg(getApplicationContext(),"请输入旧卡号",false);
            return;
        }

        if(StringUtils.isEmpty(code) || code.length()!=4){
            ToastHelper.showMsg(getApplicationContext(),"请输入验证码",false);
            return;
        }

        if(StringUtils.isEmpty(password) || password.length()!=6){
            ToastHelper.showMsg(getApplicationContext(),"请输入6位数字密码",false);
            return;
        }

        if(orderInfoService == null){
            orderInfoService = new GetOrderInfoService(this);
        }

        showLoading("绑定中...");
        orderInfoService.bindCard(cardno, code, password, new GetOneRecordListener<CardInfo>() {
            @Override
            public void onFinish(CardInfo cardInfo) {
                hideLoading();
                ToastHelper.showMsg(OneCardBindActivity.this,"绑定成功",false);
                // RESULT_OK tells the launching screen that a card was bound.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(String errorMsg) {
                hideLoading();
                ToastHelper.showMsg(OneCardBindActivity.this,errorMsg,false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                break;
            case R.id.btn_code:
                sendCheckCode();
                break;
            case R.id.btn_reg:
                bindCard();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the button after the screen is destroyed.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
    }

    @Override
    void backClicked() {
        // While the loading indicator is visible, a back press only dismisses it; otherwise it
        // sets isBackAllowed from the base class.
        if(isShowingLoading()){
            hideLoading();
        }else{
            isBackAllowed = true;
        }
    }
}
