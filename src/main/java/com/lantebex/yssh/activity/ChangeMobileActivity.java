/*
 * Screen for changing the account's mobile number. The code button checks the new number, locks
 * that field and the button for a 60-second countdown, and asks AccountService to send an SMS
 * code. A SmsContent observer, registered in onCreate and removed in onDestroy, watches the SMS
 * provider and is given edit_code. Submit checks the old number against the stored Account and
 * sends the new number with the code. On success it updates the remembered login name and returns
 * the new number to the caller as a RESULT_OK intent.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantebex.app.entity.Account;
import com.lantebex.app.entity.RememberEntity;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.SmsContent;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.AccountService;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;

/**
 * 修改手机号
 */
public class ChangeMobileActivity extends BaseActivity implements View.OnClickListener {
    private TextView txt_title;
    private Button btnBack;
    // 原手机号的值
    private EditText edit_old_mobile;
    // 新手机号的值
    private EditText edit_new_mobile;
    // 验证码的值
    private EditText edit_code;
    private Button btn_code;
    private Button btn_tel_submit;
    private AccountService accountService;

    /**
     * Built once in prepareView. sendCheckCode starts it, a failed code request cancels it, and
     * onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;
    /**
     * The same instance registered in smsContent must be passed to unregisterContentObserver in
     * onDestroy.
     */
    private SmsContent content;
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_mobile_activity);
        prepareView();
        smsContent();
    }

    private void prepareView () {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("修改手机号");
        edit_old_mobile = (EditText) findViewById(R.id.edit_old_mobile);
        edit_new_mobile = (EditText) findViewById(R.id.edit_new_mobile);
        edit_code = (EditText) findViewById(R.id.edit_code);
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_code.setOnClickListener(this);
        btn_tel_submit = (Button) findViewById(R.id.btn_tel_submit);
        btn_tel_submit.setOnClickListener(this);


        // Runs 60000 ms with a tick every 1000 ms. For example, 58999 ms left gives 58999 / 1000 =
        // 58 by integer division, so the button shows "58秒".
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick (long millisUntilFinished) {
                btn_code.setText((millisUntilFinished / 1000) + "秒");
            }

            @Override
            public void onFinish () {
                // When the countdown ends, the button and the new-number field are unlocked so
                // another code can be requested.
                btn_code.setEnabled(true);
                edit_new_mobile.setEnabled(true);
                btn_code.setText("获取验证码");
                btn_code.setBackgroundResource(R.drawable.registration_verification);
            }

        };
    }

    private void smsContent () {
        content = new SmsContent(this, new Handler(), edit_code);
        getContentResolver().registerContentObserver(
                Uri.parse("content://sms/"), true, content);
    }
    private void sendCheckCode () {
        String mobile = edit_new_mobile.getText().toString();
        // Only emptiness and a length of exactly 11 are checked; the characters themselves are
        // not.
        if (StringUtils.isEmpty(mobile)) {
            ToastHelper.showMsg(getApplicationContext(), "请输入手机号码", false);
            return;
        } else if (mobile.length() != 11) {
            ToastHelper.showMsg(getApplicationContext(), "请输入11位有效手机号码", false);
            return;
        }
        // Created lazily and shared with updateMobile, so whichever runs first creates it.
        if (accountService == null) {
            accountService = new AccountService(getApplicationContext());
        }
        // The button and field are locked before the request goes out, so repeated taps cannot
        // send again and the number cannot change during the countdown.
        btn_code.setEnabled(false);
        edit_new_mobile.setEnabled(false);
        btn_code.setBackgroundResource(R.drawable.registration_verification_pre);
        countDownTimer.start();
        // On success the countdown keeps running. On failure the timer is cancelled and the
        // controls get the same state as when the countdown ends.
        accountService.getSMSCode(mobile,"1", new PostRecordResponseListener() {
            @Override
            public void onFinish (String result) {
                hideLoading();
            }

            @Override
            public void onFailed (String errorMsg) {
                hideLoading();
                ToastHelper.showMsg(ChangeMobileActivity.this, errorMsg, false);
                countDownTimer.cancel();
                btn_code.setEnabled(true);
                edit_new_mobile.setEnabled(true);
                btn_code.setText("获取验证码");
                btn_code.setBackgroundResource(R.drawable.registration_verification);
            }
        });
    }

    /**
     * 修改手机号
     */
    private void updateMobile () {
        // With no stored account the submit does nothing and shows no message.
        Account account = SharePreferenceHelper.GetAccount(getApplicationContext());
        if (account != null) {
            String oldMobile = edit_old_mobile.getText().toString();
            final String newmobile = edit_new_mobile.getText().toString();
            String code = edit_code.getText().toString();
            // The old number must equal the stored account's mobile, compared with
            // equalsIgnoreCase.
            if (!oldMobile.equalsIgnoreCase(account.getMobile())) {
                ToastHelper.showMsg(getApplicationContext(), "原手机号码输入错误，请重新输入", false);
                return;
            }
            if (StringUtils.isEmpty(newmobile) || newmobile.length() != 11) {
                ToastHelper.showMsg(getApplicationContext(), "请输入11位新手机号码", false);
                return;
            }
            if (StringUtils.isEmpty(code)) {
                ToastHelper.showMsg(getApplicationContext(), "请输入验证码", false);
                return;
            }
            if(accountService == null) {
                accountService = new AccountService(getApplicationContext());
            }
            showLoading("提交中...");
            accountService.updateMobile(newmobile, code, new PostRecordResponseListener() {
                @Override
                public void onFinish (String result) {
                    hideLoading();
                    ToastHelper.showMsg(getApplicationContext(), result, false);
                    // On success the remembered login name is replaced with the new number, so the
                    // saved credentials follow the change.
                    RememberEntity entity = SharePreferenceHelper.GetRememberEntity(ChangeMobileActivity.this.getApplicationContext());
                    entity.setAdmin(newmobile);
                    SharePreferenceHelper.saveRememberEntiy(ChangeMobileActivity.this.getApplicationContext(), entity);
                    // The caller receives RESULT_OK with the new number under the "mobile" extra.
                    Intent intent = new Intent();
                    intent.putExtra("mobile", newmobile);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onFailed (String errorMsg) {
                    hideLoading();
                    ToastHelper.showMsg(getApplicationContext(), errorMsg, false);
                }
            });

        }
    }

    @Override
    public void onClick (View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;

            case R.id.btn_code:
                sendCheckCode();// 发送验证码
                break;
            case R.id.btn_tel_submit:
                updateMobile();
                break;
        }
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        if(countDownTimer!= null){
            countDownTimer.cancel();
        }
        // Removes the observer registered in onCreate so it stops receiving SMS provider changes
        // after the screen is gone.
        getContentResolver().unregisterContentObserver(content);
    }

    /*点击后退*/
    @Override
    void backClicked () {
        // The first back press while submitting only hides the dialog. A press with no dialog sets
        // isBackAllowed, and BaseActivity.onBackPressed then finishes the screen.
        if (isShowingLoading()) {
            hideLoading();
        } else {
            isBackAllowed = true;
        }
    }
}
