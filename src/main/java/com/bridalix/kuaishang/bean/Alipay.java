/*
 * Holds a status code and, in data, the order string as plain text.
 */
package com.bridalix.kuaishang.bean;

/**
 * 支付宝订单串
 */
public class Alipay {

    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
