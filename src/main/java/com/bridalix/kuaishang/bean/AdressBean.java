/*
 * Holds a status code and a list of address records. Each record has an id, a contact name and
 * phone, and the address split into province, city, county and a detail line.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 收货地址列表
 */
public class AdressBean {

    private int code;
    /**
     * Null, not empty, when the reply omits the list, because the class never initializes it.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String addr_id;
        private String name;
        private String phone;
        /**
         * Province, city and county are separate fields, and nothing here joins them with detail
         * into one address line.
         */
        private String province;
        private String city;
        private String county;
        private String detail;

        public String getAddr_id() {
            return addr_id;
        }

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
