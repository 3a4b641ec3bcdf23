/*
 * Holds a response whose DataBean is one address: a name, a phone and four location parts from
 * province down to detail. There are no setters, so the values are only read.
 */
package com.bridalix.kuaishang.bean;

/**
 * 一条收货地址
 */
public class SingleBean {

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
        private String phone;
        /**
         * province, city and county are stored separately, so any combined address string must be
         * assembled by the caller.
         */
        private String province;
        private String city;
        private String county;
        private String detail;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public String getDetail() {
            return detail;
        }
    }
}
