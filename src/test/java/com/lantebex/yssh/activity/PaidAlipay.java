package com.lantebex.yssh.activity;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test-only (robolectric.properties): lets the Alipay stand-in answer paid (9000) or pending (8000) while a test sets it. */
@Implements(PayTask.class)
public class PaidAlipay {
    static String status = "6001";

    @Implementation
    public String pay(String orderInfo) {
        return "resultStatus={" + status + "};result={};memo={}";
    }
}
