/*
 * Holds a status code and a data block holding a list of sub-account rows plus two counters.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 关联账号（子账号）列表
 */
public class RelationBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<SubListBean> sub_list;
        /**
         * sub_used is an int but sub_count is text, so comparing them needs a parse first, for
         * example "5" against 3 leaves 2.
         */
        private int sub_used;
        private String sub_count;

        public List<SubListBean> getSub_list() {
            return sub_list;
        }

        public int getSub_used() {
            return sub_used;
        }

        public String getSub_count() {
            return sub_count;
        }

        /**
         * Each row holds only an id and a phone, both text.
         */
        public static class SubListBean {

            private String id;
            private String phone;

            public String getId() {
                return id;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
