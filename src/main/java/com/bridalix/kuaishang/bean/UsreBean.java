/*
 * Holds a response with a code and a DataBean of one person's details: name, ide, an int f_uid,
 * avator, phone and remark.
 */
package com.bridalix.kuaishang.bean;

/**
 * 好友详情
 */
public class UsreBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String ide;
        /**
         * f_uid is the only int in the record. It reads 0 when the response leaves it out, which
         * cannot be told apart from a real 0.
         */
        private int f_uid;
        private String avator;
        private String phone;
        private String remark;

        public String getName() {
            return name;
        }

        public String getIde() {
            return ide;
        }

        public int getF_uid() {
            return f_uid;
        }

        public String getAvator() {
            return avator;
        }

        public String getPhone() {
            return phone;
        }

        public String getRemark() {
            return remark;
        }
    }
}
