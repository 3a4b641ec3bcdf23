/*
 * Same shape as AddMall: an int code, a String msg and an untyped data field, all read-only.
 */
package com.bridalix.kuaishang.bean;

/**
 * 通用返回：code、msg、data
 */
public class BaseBean {

    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
