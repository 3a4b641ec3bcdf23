/*
 * Holds a reply's int status code, its String message and an untyped data value, which nothing in
 * this class assigns.
 */
package com.bridalix.kuaishang.bean;

/**
 * 通用返回：code、msg 和 data（data 按接口不同，可能是文字）
 */
public class AddMall {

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
