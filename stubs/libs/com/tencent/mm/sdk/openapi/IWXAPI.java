package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Plain stand-in for the WeChat SDK's IWXAPI, written for this app: the calls the app makes to
 * WeChat. The stand-in made by WXAPIFactory has no WeChat behind it.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
