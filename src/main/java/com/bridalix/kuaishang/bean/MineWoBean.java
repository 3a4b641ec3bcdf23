/*
 * Holds a status code and one profile block with avatar, real name, company name, address and
 * logo, and two business contact numbers.
 */
package com.bridalix.kuaishang.bean;

/**
 * 我的资料
 */
public class MineWoBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Null if the reply omits data, so guard every read of its getters.
     */
    public static class DataBean {

        private String avator;
        private String realname;
        private String company_name;
        private String company_addr;
        private String company_logo;
        /**
         * business_phone and business_tel are separate Strings with no format check, and either
         * may be empty or null.
         */
        private String business_phone;
        private String business_tel;

        public String getAvator() {
            return avator;
        }

        public String getRealname() {
            return realname;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getCompany_addr() {
            return company_addr;
        }

        public String getCompany_logo() {
            return company_logo;
        }

        public String getBusiness_phone() {
            return business_phone;
        }

        public String getBusiness_tel() {
            return business_tel;
        }
    }
}
