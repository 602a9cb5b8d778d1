// Stand-in for the WeChat SDK pay request: the fields its callers fill in.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;
}
