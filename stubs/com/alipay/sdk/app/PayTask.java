// Stand-in for the Alipay SDK: no payment is made; every call answers 6001 (cancelled, not paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};result={};memo={not paid}";
    }
}
