/*
 * Carries a reply with an int code, a message and one nested user record (name, phone, ide,
 * avator), all read only through getters.
 */
package com.bridalix.kuaishang.bean;

/**
 * 按手机号查找用户
 */
public class AddMallUser {

    private int code;
    private String msg;
    /**
     * Stays null when the reply carries no user, so check it before reading any DataBean field.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String phone;
        private String ide;
        private String avator;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getIde() {
            return ide;
        }

        public String getAvator() {
            return avator;
        }
    }
}
