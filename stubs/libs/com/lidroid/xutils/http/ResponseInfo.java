package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's ResponseInfo, written for this app: what a successful request hands to
 * RequestCallBack.onSuccess. result is the response body.
 */
public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
