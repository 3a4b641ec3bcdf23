/*
 * Carries a numeric code and one string payload, read through two getters.
 */
package com.bridalix.kuaishang.bean;

/**
 * 我的：头像地址（data 为图片路径）
 */
public class MyData {

    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
