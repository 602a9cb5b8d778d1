// Stand-in for the Alipay SDK: no payment is made; every call answers 6001 (cancelled, not paid) unless a test sets paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Set only by test code: the answer is then 9000 (paid). */
    public static boolean paid;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return paid ? "resultStatus={9000};result={};memo={paid}" : "resultStatus={6001};result={};memo={not paid}";
    }
}
