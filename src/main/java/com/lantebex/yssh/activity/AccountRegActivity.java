/*
 * First registration step: it checks a mobile number and starts AccountRegCodeActivity for a
 * result, passing the number as the "mobile" extra. When that chain reports RESULT_OK, this screen
 * reports RESULT_OK too and finishes, so success travels back to whoever started registration.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.yssh.R;

public class AccountRegActivity extends BaseActivity implements
        View.OnClickListener {
    private Button btnBack, btn_reg;

    private EditText edit_mobile;

    private LinearLayout line_login;

    private final static int INTENT_REGNEXT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.account_reg_activity);
        prepareView();
    }

    private void prepareView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        line_login = (LinearLayout) findViewById(R.id.line_login);
        line_login.setOnClickListener(this);

        btn_reg = (Button) findViewById(R.id.btn_reg);
        btn_reg.setOnClickListener(this);

        edit_mobile = (EditText) findViewById(R.id.edit_mobile);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
            // The login link closes this screen just as back does, returning to the screen below.
            case R.id.line_login:
                finish();
                break;
            case R.id.btn_reg:
                String mobile = edit_mobile.getText().toString();
                // The number must be non-empty and exactly 11 characters; either failure shows a
                // toast and starts nothing.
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
                Intent intent = new Intent(this, AccountRegCodeActivity.class);
                intent.putExtra("mobile", mobile);
                startActivityForResult(intent, INTENT_REGNEXT);
                break;
        }
    }

    @Override
    void backClicked() {
        if (isShowingLoading()) {
            hideLoading();
        } else {
            isBackAllowed = true;
        }
    }

    /**
     * The child's result is copied first, so closing later returns whatever the code screen
     * reported. On a successful INTENT_REGNEXT, the result is replaced by a plain RESULT_OK with
     * no Intent, so the caller receives no extras.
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
}
