/*
 * Holds a response with code, msg and a DataBean of four user fields: avator, company_name, phone
 * and realname. These are the same four names SingleHelpBean.DataBean has, but the two classes are
 * unrelated types.
 */
package com.bridalix.kuaishang.bean;

/**
 * 爱心援助：申请前核对的用户信息
 */
public class TestingBean {

    private int code;
    private String msg;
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

        private String avator;
        private String company_name;
        private String phone;
        private String realname;

        public String getAvator() {
            return avator;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getRealname() {
            return realname;
        }
    }
}
