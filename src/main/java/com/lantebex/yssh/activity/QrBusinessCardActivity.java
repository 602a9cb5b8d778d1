/*
 * Builds a QR code for the stored account and shows it as the screen's only content. prepareData
 * reads the account from shared preferences and passes a fixed prefix plus its cid to
 * generateCode; without a stored account the prefix alone is encoded.
 */
package com.lantebex.yssh.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.lantebex.app.entity.Account;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.zxing.encoding.EncodingHandler;

/**
 * 名片二维码界面
 */
public class QrBusinessCardActivity extends BaseActivity implements View.OnClickListener {

    private Button btnBack;
    private TextView txt_title;
    private ImageView iv_mycard_qrcode;

    private Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_businesscard_activity);

        prepareView();
        prepareData();
    }


    private void prepareView() {

        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("我的二维码");

        iv_mycard_qrcode = (ImageView) findViewById(R.id.iv_mycard_qrcode);
    }


    private void prepareData() {
        account = SharePreferenceHelper.GetAccount(getApplicationContext());
        generateCode("http://qrcard.example/C/" + (account != null ? account.getCid() : ""));
    }

    private void generateCode(String code) {
        Bitmap qrCode = null;
        try {
            // A WriterException is only logged, leaving qrCode null.
            qrCode = EncodingHandler.createQRCode(code, 208, Color.WHITE);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // When encoding fails the image view keeps whatever the layout set.
        if (qrCode != null) {
            iv_mycard_qrcode.setImageBitmap(qrCode);
        }
    }


    /**
     * Allows back at once, since this screen has no loading state to cancel.
     */
    @Override
    void backClicked() {
        isBackAllowed = true;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }
}
