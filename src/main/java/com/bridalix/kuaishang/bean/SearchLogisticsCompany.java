/*
 * Holds a status code and one company record: several text contact fields, an int count and a list
 * of visit entries that each carry an avator and a phone, all read through getters.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 物流公司详情和它的线路
 */
public class SearchLogisticsCompany {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null rather than empty when unfilled, so check it before iterating.
         */
        private List<VisitBean> visit;
        private String cp_name;
        private String phone;
        private String tel;
        private String realname;
        private String addr;
        private String avator;
        /**
         * An int that defaults to 0 when absent; it is filled apart from visit, so nothing here
         * keeps it equal to that list's size.
         */
        private int count;

        public List<VisitBean> getVisit() {
            return visit;
        }

        public String getCp_name() {
            return cp_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getTel() {
            return tel;
        }

        public String getRealname() {
            return realname;
        }

        public String getAddr() {
            return addr;
        }

        public String getAvator() {
            return avator;
        }

        public int getCount() {
            return count;
        }

        /**
         * Holds only two text fields, with no id, so two visits that share an avator and a phone
         * cannot be told apart.
         */
        public static class VisitBean {

            private String avator;
            private String phone;

            public String getAvator() {
                return avator;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
