package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Plain stand-in for the WeChat SDK's PayReq, written for this app: the fields of a WeChat Pay
 * request, as the app fills them from its server's answer. The stand-in IWXAPI sends it nowhere.
 */
public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
