/*
 * Wraps a status code and a list of aid posts. Each post has an id, the poster's avatar, company
 * and real name, the content text and a creation time.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 援助列表
 */
public class AllHelpBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String lh_id;
        private String avator;
        private String company_name;
        private String realname;
        private String content;
        /**
         * created is a String, so any ordering by time has to be done by the caller after parsing.
         */
        private String created;

        public String getLh_id() {
            return lh_id;
        }

        public String getAvator() {
            return avator;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getRealname() {
            return realname;
        }

        public String getContent() {
            return content;
        }

        public String getCreated() {
            return created;
        }
    }
}
