/*
 * Holds one response that carries a numeric code and a single DataBean of company and contact
 * fields. The class has only getters and never assigns a field itself, so any value the response
 * leaves out stays 0 or null.
 */
package com.bridalix.kuaishang.bean;

/**
 * 完善信息：公司信息
 */
public class ShenheBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Company record. All seven values are strings, including cp_tel and cp_phone, so no number
     * formatting is applied to them here.
     */
    public static class DataBean {

        private String cp_name;
        private String realname;
        private String cp_tel;
        private String cp_phone;
        private String cp_addr;
        private String avator;
        private String cp_logo;

        public String getCp_name() {
            return cp_name;
        }

        public String getRealname() {
            return realname;
        }

        public String getCp_tel() {
            return cp_tel;
        }

        public String getCp_phone() {
            return cp_phone;
        }

        public String getCp_addr() {
            return cp_addr;
        }

        public String getAvator() {
            return avator;
        }

        public String getCp_logo() {
            return cp_logo;
        }
    }
}
