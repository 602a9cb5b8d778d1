/*
 * Second registration step. The mobile comes from the Intent, a verification SMS is requested
 * through AccountService.getSMSCode, and after a successful send the code button counts down 60
 * seconds before it can be used again. A non-empty 4-character code is passed with the mobile to
 * AccountRegNextActivity for a result, and a RESULT_OK from there is passed up as RESULT_OK. The
 * countdown is cancelled in onDestroy.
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
import com.lantebex.yssh.R;

public class AccountRegCodeActivity extends BaseActivity implements
        View.OnClickListener {
    private Button btnBack, btn_reg, btn_code;
    private TextView txt_title, tv_mobile;
    private EditText edit_code;

    private String mobile;
    /**
     * Built once in prepareView and started only after a successful send. It is cancelled in
     * onDestroy so it stops updating the button once the activity is gone.
     */
    private CountDownTimer countDownTimer;

    private final static int INTENT_REGNEXT = 1;

    private AccountService accountService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.account_reg_code_activity);
        initData();
        prepareView();
        // The order matters: prepareData needs both mobile from initData and tv_mobile from
        // prepareView.
        prepareData();
    }

    private void initData() {
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
    }

    private void prepareView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("");

        btn_reg = (Button) findViewById(R.id.btn_reg);
        btn_reg.setOnClickListener(this);

        btn_code = (Button) findViewById(R.id.btn_code);
        btn_code.setOnClickListener(this);

        tv_mobile = (TextView) findViewById(R.id.tv_mobile);

        edit_code = (EditText) findViewById(R.id.edit_code);

        // 60000 ms in total with 1000 ms ticks. The label shows whole seconds by integer division,
        // so a tick at 59400 ms shows 59. The button stays disabled until onFinish re-enables it.
        countDownTimer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                btn_code.setText("重新发送("
                        + (millisUntilFinished / 1000) + ")");
            }

            public void onFinish() {
                btn_code.setEnabled(true);
                btn_code.setSelected(false);
                btn_code.setText("获取验证码");
            }
        };
    }

    private void prepareData() {
        tv_mobile.setText("您正在使用"
                + mobile + "进行注册");
    }

    private void sendCheckCode() {
        // mobile comes only from the launching Intent, so this guards against the extra being
        // absent or empty.
        if (StringUtils.isEmpty(mobile)) {
            ToastHelper.showMsg(getApplicationContext(),
                    "请输入手机号码", false);
            return;
        }

        if (accountService == null) {
            accountService = new AccountService(
                    getApplicationContext());
        }

        // The button is disabled before the request so repeated taps cannot send more while one is
        // pending. A failure restores it at once; a success leaves it disabled until the countdown
        // ends.
        btn_code.setEnabled(false);
        btn_code.setSelected(true);

        accountService.getSMSCode(mobile, "1",new PostRecordResponseListener() {
            @Override
            public void onFinish(String result) {
                hideLoading();
                countDownTimer.start();
            }

            @Override
            public void onFailed(String errorMsg) {
                hideLoading();
                ToastHelper.showMsg(AccountRegCodeActivity.this, errorMsg,
                        false);
                btn_code.setEnabled(true);
                btn_code.setSelected(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btn_code:
                sendCheckCode();
                break;
            case R.id.btn_reg:
                // The code must be non-empty and exactly 4 characters; the characters are not
                // checked for digits. It is not verified here and is only passed on with the
                // mobile.
                String code = edit_code.getText().toString();
                if (StringUtils.isEmpty(code)) {
                    ToastHelper.showMsg(getApplicationContext(),
                            "请输入验证码", false);
                    return;
                }
                if (code.length() != 4) {
                    ToastHelper.showMsg(getApplicationContext(),
                            "请输入4位数字验证码", false);
                    return;
                }
                Intent intent = new Intent(this, AccountRegNextActivity.class);
                intent.putExtra("mobile", mobile);
                intent.putExtra("code", code);
                startActivityForResult(intent, INTENT_REGNEXT);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The child's result is copied first. On a successful INTENT_REGNEXT it is replaced by a plain
     * RESULT_OK and this screen finishes, passing success up to AccountRegActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        if (requestCode == INTENT_REGNEXT) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Back hides a visible loading indicator first; only when none is showing is isBackAllowed
     * set.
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
