package com.lantebex.yssh.activity;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test-only (robolectric.properties): lets the Alipay stand-in answer paid while a test sets it. */
@Implements(PayTask.class)
public class PaidAlipay {
    static boolean paid;

    @Implementation
    public String pay(String orderInfo) {
        return paid ? "resultStatus={9000};result={};memo={paid}" : "resultStatus={6001};result={};memo={not paid}";
    }
}
