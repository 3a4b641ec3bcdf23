/*
 * Holds a response with a code, a msg string and a DataBean describing one entry. The entry has
 * the sender's avator, company_name, realname and phone, plus its content and created time.
 */
package com.bridalix.kuaishang.bean;

/**
 * 单个援助详情(SINGLE)
 */
public class SingleHelpBean {

    private int code;
    /**
     * msg is read at the top level independently of data, so it is available even when data is
     * null.
     */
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
        private String realname;
        private String phone;
        private String content;
        private String created;

        public String getAvator() {
            return avator;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getRealname() {
            return realname;
        }

        public String getPhone() {
            return phone;
        }

        public String getContent() {
            return content;
        }

        public String getCreated() {
            return created;
        }
    }
}
