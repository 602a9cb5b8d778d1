/*
 * Splash screen that plays the start-up ads stored in SharedPreferences and then opens
 * MainActivity, or IntroActivity if the INTRO flag is not 1. With ads, a CountDownTimer shows each
 * image for five seconds and opens the next screen when it finishes. Without ads, a delayed
 * Handler does the same after five seconds unless a click happened first. Tapping an ad can open a
 * web or native target, and onRestart continues to the next screen when the user comes back.
 * isIntentDetail and isClick record those taps for the timer and handler.
 */
package com.lantebex.yssh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantebex.app.entity.HomeADResp;
import com.lantebex.app.helper.OutToWebAndNativeHelper;
import com.lantebex.app.helper.SharePreferenceHelper;

import java.util.List;

/**
 * 闪屏页
 */
public class SplashActivity extends Activity implements View.OnClickListener {
    private Button btn_skip;
    private ImageView iv_img;
    private List<HomeADResp> datas;
    private CountDownTimer countDownTimer;
    /**
     * Display time per ad, in milliseconds. It is both the Handler delay and each image's slot in
     * the timer.
     */
    private final int SPLASH_DISPLAY_LENGHT = 5 * 1000;// 延迟五秒
    /**
     * Index of the ad on screen. onTick updates it, and the image click handler reads it.
     */
    private int currentPosition = 0;
    private boolean isIntentDetail = false;
    private boolean isClick=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        btn_skip = (Button) findViewById(R.id.btn_skip);
        btn_skip.setOnClickListener(this);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        iv_img.setOnClickListener(this);
        datas = SharePreferenceHelper.getStartAD(this);
        if (datas != null && datas.size() > 0) {
            final int length = datas.size();
            // The total run is one slot per ad, ticking every second. For example, 2 ads run for
            // 10000 ms.
            countDownTimer = new CountDownTimer(length * SPLASH_DISPLAY_LENGHT, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // This maps the remaining time to a slot counted from the end, then flips it
                    // to a forward index. With 2 ads, 9000 ms left gives pos 1 and ad 0, and 4000
                    // ms left gives pos 0 and ad 1.
                    int pos = (int) (millisUntilFinished / SPLASH_DISPLAY_LENGHT);
                    if (pos >= 0) {
                        currentPosition = length - (pos + 1);
                        HomeADResp homeADResp = datas.get(currentPosition);
                        Glide.with(SplashActivity.this).load(homeADResp.getImageurl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_img);
                    }
                }

                @Override
                public void onFinish() {
                    // If an ad target was opened, the timer does not navigate; onRestart does that
                    // when the user returns.
                    if (!isIntentDetail) {
                        intentMain();
                    }
                }
            };
            countDownTimer.start();
        } else {
            Log.i("SplashActivity", "data == null");
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // isClick is set by the skip button, so a skip before the delay ends stops a
                    // second navigation here.
                    if (!isClick) {
                        intentMain();

                    }

                }
            }, SPLASH_DISPLAY_LENGHT);

        }

    }

    private void intentMain() {
        // INTRO equal to 1 goes to MainActivity and any other value to IntroActivity. The splash
        // then finishes so back does not return to it.
        Intent mainIntent = new Intent(SplashActivity.this, SharePreferenceHelper.getIntValue(this, SharePreferenceHelper.INTRO) == 1 ? MainActivity.class : IntroActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        SplashActivity.this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_skip:
                isClick = true;
                intentMain();
                break;
            case R.id.iv_img:
                // The bounds check keeps the tap from indexing past the list when no ad has been
                // shown.
                if (datas != null && datas.size() > currentPosition) {
                    HomeADResp homeADResp = datas.get(currentPosition);
                    if (homeADResp != null) {
                        // isClick is set for any non-null ad tapped, even when its action type
                        // opens nothing.
                        isClick=true;
                        String actionType = homeADResp.getActiontype();
                        // Types "0" and "4" open the outer URL in a web view, and "1" opens a
                        // native screen from the ad's android field. "2", "3" and other values do
                        // nothing, so isIntentDetail stays false and the timer still navigates.
                        if ("0".equals(actionType)) {
                            isIntentDetail = true;
                            OutToWebAndNativeHelper.outToWebView(this, homeADResp.getOuterurl(), homeADResp.getTitle(), 0, "", 0);
                        } else if ("1".equals(actionType)) {

                            isIntentDetail = true;
                            OutToWebAndNativeHelper.outToNativeActivity(this, homeADResp.getTitle(), homeADResp.getAndroid());
                        } else if ("2".equals(actionType)) {

                        } else if ("3".equals(actionType)) {

                        } else if ("4".equals(actionType)) {
                            isIntentDetail = true;
                            OutToWebAndNativeHelper.outToWebView(this, homeADResp.getOuterurl(), homeADResp.getTitle(), 0, "", 0);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from an opened ad target continues straight to the main or intro screen.
        if (isIntentDetail) {
            intentMain();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so onTick and onFinish do not fire after the activity is gone. It
        // is null when there were no ads.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
