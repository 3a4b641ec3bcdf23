package com.tencent.mm.sdk.modelbase;

/**
 * Plain stand-in for the WeChat SDK's BaseReq, written for this app: a request for
 * IWXAPI.sendReq.
 */
public abstract class BaseReq {
}
