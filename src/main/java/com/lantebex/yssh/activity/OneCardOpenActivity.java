/*
 * Opens a community card. A 6-character password is taken from a grid password view and sent with
 * openCard. On success the screen reports RESULT_OK to its caller and closes. On failure it shows
 * the server message and stays open for another try.
 */
package com.lantebex.yssh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantebex.app.entity.CardInfo;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.GetOrderInfoService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.weitown.ui.gridpasswordview.GridPasswordView;

public class OneCardOpenActivity extends BaseActivity implements View.OnClickListener {

    private Button btnBack, btn_sure;

    private TextView txt_title;

    private GridPasswordView gpv_length;

    private GetOrderInfoService service;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_card_open_activity);
        prepareView();
    }

    private void prepareView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("开通社区卡");

        gpv_length = (GridPasswordView) findViewById(R.id.gpv_length);

        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
    }

    /**
     * Empty input and wrong-length input get separate toasts; only a password of exactly 6
     * characters reaches the service.
     */
    private void openCard(){
        String password = gpv_length.getPassWord();
        if(StringUtils.isEmpty(password)){
            ToastHelper.showMsg(this,"请输入密码",false);
            return;
        }

        if(password.length()!=6){
            ToastHelper.showMsg(this,"请输入6位密码",false);
            return;
        }

        // The service is created on first use and reused on later attempts.
        if(service == null){
            service = new GetOrderInfoService(this);
        }

        showLoading("开通中...");
        service.openCard(password, new GetOneRecordListener<CardInfo>() {
            @Override
            public void onFinish(CardInfo cardInfo) {
                hideLoading();
                ToastHelper.showMsg(OneCardOpenActivity.this,"开通成功",false);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(String errorMsg) {
                hideLoading();
                ToastHelper.showMsg(OneCardOpenActivity.this,errorMsg,false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                break;
            case R.id.btn_sure:
                openCard();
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
