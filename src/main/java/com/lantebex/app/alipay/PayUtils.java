/*
 * Runs an Alipay payment for an order string on a background thread, then handles the result on
 * the thread that owns mHandler. pay starts a thread that blocks in PayTask.pay and posts the raw
 * result string as an SDK_PAY_FLAG message. The handler reads the status through PayResult. Status
 * 9000 shows a loading indicator, then broadcasts a finish action, shows a success toast and
 * closes the activity. Status 8000 shows a pending toast, and any other status requests order
 * cancellation and shows a failure toast; both of these close the activity at once.
 */
package com.lantebex.app.alipay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.GetOrderInfoService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.constant.Constant;
import com.lantebex.yssh.activity.BaseActivity;
import com.lantebex.yssh.activity.R;

public class PayUtils {
    /**
     * Marks pay-result messages; it is the only message kind the handler acts on.
     */
    private static final int SDK_PAY_FLAG = 1;
    private BaseActivity currActivity;
    /**
     * With a delay of 0, the success steps run on a later pass of the message loop, after
     * showLoading has been called.
     */
    private final int DELAY_TIME=0;
    public PayUtils(BaseActivity currActivity){
        this.currActivity=currActivity;
    }
    /**
     * Called for every status other than 9000 and the pending 8000, which the server's notice
     * settles. Both callbacks are empty, so the cancel outcome is never checked.
     */
    private void cancel(String orderno){
        new GetOrderInfoService(currActivity).cancel(orderno, new GetOneRecordListener<String>() {
            @Override
            public void onFinish(String result) {

            }

            @Override
            public void onFailed(String result) {

            }
        });
    }
    /**
     * A Handler built without a Looper argument binds to the thread that creates PayUtils, so that
     * thread must have a looper, such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:{
                    // msg.obj is the raw string returned by PayTask.pay.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        currActivity.showLoading(currActivity.getResources()
                                .getString(R.string.loading_data));
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // Sends this action so that other components registered for it can
                                // close.
                                Intent intent=new Intent("com.lantebex.finishactivity");
                                currActivity.sendBroadcast(intent);
                                ToastHelper.showMsg(currActivity,"支付成功！",false);
                                currActivity.finish();
                            }
                        }, DELAY_TIME);
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(currActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            cancel(Constant.orderno);
                            // The cancellation uses the shared Constant.orderno rather than
                            // anything passed to pay, so that field must hold this payment's order
                            // number.
                            Toast.makeText(currActivity, "支付失败", Toast.LENGTH_SHORT).show();

                        }

                        // Covers both the pending and the failed cases; on success the activity is
                        // closed inside the delayed runnable instead.
                        currActivity.finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    public void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the payment flow ends, which is why it runs on a
                // separate thread.
                PayTask alipay = new PayTask(currActivity);
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Passes the result to mHandler's thread, where the activity's UI can be touched.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
