package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HttpException, written for this app: the failure handed to
 * RequestCallBack.onFailure. The exception code is the HTTP status of a non-2xx answer, or 0 when
 * no answer came back at all (no connection, unreadable body, bad parameters).
 */
public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }

    /**
     * @return the HTTP status code, or 0 when the request got no answer
     */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
