package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stand-in for xUtils 2's RequestCallBack, written for this app: HttpUtils.send calls exactly one
 * of these two methods, on the main thread, when the request ends.
 */
public abstract class RequestCallBack<T> {

    /**
     * The server answered with a 2xx status; responseInfo.result holds the body.
     */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /**
     * The request failed; msg describes why (the status line's reason or the exception message).
     */
    public abstract void onFailure(HttpException error, String msg);
}
