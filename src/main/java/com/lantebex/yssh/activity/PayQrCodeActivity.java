/*
 * Draws the string passed as the "pay_qrcode" extra as a QR code image, and a tap on the
 * surrounding layout closes the screen. onCreate calls initData and prepareView before
 * generateCode, because encoding reads pay_qrcode and writes into iv_pay_qrcode.
 */
package com.lantebex.yssh.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.WriterException;
import com.zxing.encoding.EncodingHandler;

/**
 * 支付码
 *
 */
public class PayQrCodeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_pay_qrcode;
	private LinearLayout line_pay_qrcode;
	private String pay_qrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_qrcode_activity);
        initData();
        prepareView();
        generateCode(pay_qrcode);
    }

    private void prepareView() {
    	line_pay_qrcode = (LinearLayout) findViewById(R.id.line_pay_qrcode);
    	line_pay_qrcode.setOnClickListener(this);
    	iv_pay_qrcode = (ImageView) findViewById(R.id.iv_pay_qrcode);
    }
    
    private void initData() {
    	pay_qrcode = getIntent().getStringExtra("pay_qrcode");
    }

	@Override
	void backClicked() {
		// Back is always allowed here.
		isBackAllowed = true;
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
	        case R.id.line_pay_qrcode:
	        	finish();
	            break;
	        default:
	            break;
	        }
		
	}
	
	
	private void generateCode(String code){

		Bitmap bitmap = null;
		// On WriterException the stack trace is printed and bitmap stays null.
		try {
			bitmap = EncodingHandler.createQRCode(code, 208, Color.WHITE);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// With no bitmap the image view keeps whatever the layout gave it.
		if(bitmap!=null)
			iv_pay_qrcode.setImageBitmap(bitmap);
	}
}
