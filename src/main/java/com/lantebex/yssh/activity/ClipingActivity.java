/*
 * Loads the image whose path arrives in the "bitmap" extra, scaled down and turned upright by its
 * stored rotation, and shows it in a ClipImageView. Submitting clips the visible area, compresses
 * it, saves it under a folder named after the app and returns the saved path as "data" with
 * RESULT_OK. If saving yields no path, a toast is shown and the screen finishes without setting a
 * result, so the caller gets the default RESULT_CANCELED.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lantebex.android.ClipImageView.ClipImageView;
import com.lantebex.app.helper.BitmapHelper;
import com.lantebex.app.helper.FileUtil;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.yssh.R;

/**
 * 剪切界面
 */
public class ClipingActivity extends BaseActivity implements View.OnClickListener {
    private Bitmap bitmap;
    private Button backimg;
    private Button txt_submit;
    private ClipImageView imageView;
    private String url;

    /**
     * 初始化View
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cliping_activity);
        // Must run before findViewById, which only shows the bitmap if one was decoded here.
        initDate();
        findViewById();
    }

    /**
     * 解决图片旋转问题
     */
    private void initDate() {
        url = getIntent().getStringExtra("bitmap");
        // With no path the bitmap stays null and the clip view is left empty.
        if (url != null) {
            bitmap = BitmapHelper.rotateBitmapByDegree(BitmapHelper.getSmallBitmap(url), BitmapHelper.getBitmapDegree(url));
        }
    }

    /**
     * 初始化组件
     */
    protected void findViewById() {
        backimg = (Button) findViewById(R.id.btn_back);
        backimg.setOnClickListener(this);
        txt_submit = (Button) findViewById(R.id.btn_submit);
        txt_submit.setOnClickListener(this);
        imageView = (ClipImageView) findViewById(R.id.src_pic);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void backClicked() {
        finish();
    }

    /**
     * 组件的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back://返回按钮的监听
                finish();
                break;
            case R.id.btn_submit://生成图片的监听
                // Clips the current crop area, compresses it to bytes and writes them to a newly
                // named photo file.
                byte[] bytes = BitmapHelper.getCompressImageByte(imageView.clip());
                String url = FileUtil.saveFile(getResources().getString(R.string.app_name), FileUtil.getPhotoFileName(), bytes);
                // A null path means the file was not saved, for example on a device with no memory
                // card, as the toast says.
                if (url != null) {
                    Intent intent = new Intent();
                    intent.putExtra("data", url);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastHelper.showMsg(getApplicationContext(), "该手机没有内存卡,暂时不支持更改图片", false);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
