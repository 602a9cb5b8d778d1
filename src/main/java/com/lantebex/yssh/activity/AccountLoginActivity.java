/*
 * Login screen. The last saved account is read from SharePreferenceHelper; while a remembered
 * mobile exists, the mobile field is filled and locked, and btn_change unlocks it. A login checks
 * the mobile and password and saves them as the remembered entity. It then calls
 * AccountService.Login and on success finishes with RESULT_OK. Registration and forgotten-password
 * screens are started for a result, and a successful registration is passed back up. Leaving with
 * back needs two presses within 2 seconds, timed through mHandler.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lantebex.app.entity.RememberEntity;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.AccountService;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;
import com.lantebex.yssh.R;

public class AccountLoginActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "AccountLoginActivity";

    private Button btnBack, btn_login, btn_reg, btn_forget, btn_change;
    private EditText edit_mobile, edit_password;
    /**
     * Set by the first back press. It is cleared when mHandler receives its delayed message, or in
     * onResume.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * mobile holds the remembered account or the last typed number. prepareData locks the field
     * whenever it is non-empty.
     */
    private String pwd, mobile;

    private Intent intent;
    /**
     * Request codes that onActivityResult uses to tell which child screen returned.
     */
    private static final int INTENT_REG = 1, INTENT_FORGET_PSW = 2, INTENT_CHANGE_MOBILE = 3;

    private AccountService accountService;

    /**
     * Any message resets the double-back flag; the only message sent is the 2000 ms delayed one
     * from backClicked.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            doubleBackToExitPressedOnce = false;
        }
    };

    /**
     * When no RememberEntity is stored, mobile and pwd keep their current values.
     */
    private void initData() {
        RememberEntity entity = SharePreferenceHelper.GetRememberEntity(getApplicationContext());
        if (entity != null) {
            mobile = entity.getAdmin();
            pwd = entity.getPsw();
        }
    }

    private void prepareView() {

        // The stored "login_error" counter is reset to 0 each time the view is built.
        SharePreferenceHelper.setIntValue(getApplicationContext(), "login_error", 0);

        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        btn_forget = (Button) findViewById(R.id.btn_forget);
        btn_forget.setOnClickListener(this);

        edit_mobile = (EditText) findViewById(R.id.edit_mobile);

        btn_change = (Button) findViewById(R.id.btn_change);
        btn_change.setOnClickListener(this);

        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        edit_password = (EditText) findViewById(R.id.edit_password);

        btn_reg = (Button) findViewById(R.id.btn_reg);
        btn_reg.setOnClickListener(this);
    }

    /**
     * Called from onResume, from btn_change and after a changed-mobile result, so the field's
     * locked state always follows the current mobile value.
     */
    private void prepareData() {
        if (StringUtils.isNotEmpty(mobile)) {
            edit_mobile.setEnabled(false);
            edit_mobile.setText(mobile);
        } else {
            edit_mobile.setEnabled(true);
            edit_mobile.setText("");
        }
    }

    private void doLogin() {
        if (accountService == null) {
            accountService = new AccountService(getApplicationContext());
        }

        // The mobile text is used untrimmed while the password is trimmed; for example " 123456 "
        // counts as 6 characters and passes.
        mobile = edit_mobile.getText().toString();
        pwd = edit_password.getText().toString().trim();

        if (StringUtils.isEmpty(mobile)) {
            ToastHelper.showMsg(this, "输入手机号",
                    false);
            return;
        }

        // Only the length is checked, exactly 11 characters; the characters themselves are not
        // checked for digits.
        if (mobile.length() != 11) {
            ToastHelper.showMsg(this, "输入有效手机号",
                    false);
            return;
        }
        if (StringUtils.isEmpty(pwd)) {
            ToastHelper.showMsg(this, "输入密码",
                    false);
            return;
        }

        if (pwd.length() < 6) {
            ToastHelper.showMsg(this, "输入6位以上密码",
                    false);
            return;
        }

        // The credentials are saved before the request, so they are kept even if the login fails.
        // On the next onCreate they prefill and lock the mobile field.
        RememberEntity entity = new RememberEntity();
        entity.setAdmin(mobile);
        entity.setPsw(pwd);
        SharePreferenceHelper.saveRememberEntiy(getApplicationContext(), entity);
        showLoading("登录中...");
        accountService.Login(mobile,pwd,new PostRecordResponseListener() {
            @Override
            public void onFinish(String result) {
                hideLoading();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(String errorMsg) {
                hideLoading();
                // Puts the login button back into its selected, enabled state so another attempt
                // can be made.
                btn_login.setSelected(true);
                btn_login.setEnabled(true);
                // An empty error message produces no toast.
                if (!StringUtils.isEmpty(errorMsg)) {
                    ToastHelper.showMsg(getApplicationContext(), errorMsg,
                            false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnBack:
                finish();
                break;
            case R.id.btn_forget:
                // Forgot-password needs the same valid 11-character mobile as login, and passes it
                // on as the "mobile" extra.
                mobile = edit_mobile.getText().toString();
                if (StringUtils.isEmpty(mobile)) {
                    ToastHelper.showMsg(this, "输入手机号",
                            false);
                    return;
                }

                if (mobile.length() != 11) {
                    ToastHelper.showMsg(this, "输入有效手机号",
                            false);
                    return;
                }

                intent = new Intent(this, AccountForgetPswActivity.class);
                intent.putExtra("mobile",mobile);
                startActivityForResult(intent, INTENT_FORGET_PSW);
                break;
            case R.id.btn_change:
                // Clears the remembered number and unlocks the field; it does nothing when the
                // field is already unlocked.
                if (StringUtils.isNotEmpty(mobile)) {
                    mobile = "";
                    prepareData();
                }
                break;
            case R.id.btn_reg:
                intent = new Intent(this, AccountRegActivity.class);
                startActivityForResult(intent, INTENT_REG);
                break;
            case R.id.btn_login:
                doLogin();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.account_login_activity);
        initData();
        prepareView();
        Log.i(TAG, "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // A back press made before the screen left the foreground does not count toward the double
        // press.
        doubleBackToExitPressedOnce = false;
        prepareData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.i(TAG, "onPostResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart");
    }

    /**
     * With loading shown, back only hides it. The first press sets the flag, schedules its reset
     * 2000 ms later and shows a toast. A second press inside that window sets isBackAllowed with
     * RESULT_CANCELED.
     */
    @Override
    void backClicked() {
        if (isShowingLoading()) {
            hideLoading();
        } else {
            if (!doubleBackToExitPressedOnce) {
                doubleBackToExitPressedOnce = true;
                mHandler.sendEmptyMessageDelayed(0, 2000);
                ToastHelper.showMsg(this, getString(R.string.exit_press_back_twice_message),
                        false);
            } else {
                isBackAllowed = true;
                setResult(RESULT_CANCELED);
                Log.i(TAG, "backClicked");
            }
        }
    }

    /**
     * A successful registration passes its data on and closes this screen. A successful
     * changed-mobile result takes the "mobile" extra and locks the field with it again. Any other
     * request code or result code gets only the super call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_REG) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (requestCode == INTENT_CHANGE_MOBILE) {
            if (resultCode == RESULT_OK) {
                mobile = data.getStringExtra("mobile");
                prepareData();
            }
        }
    }
}
