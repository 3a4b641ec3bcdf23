/*
 * Wraps a list of job rows, each a flat set of text fields read only through getters; nothing in
 * the class assigns the fields, so values arrive only when something fills them directly.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 我发布的招聘
 */
public class MyLookBean {

    /**
     * Null rather than empty until filled, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * QueryBean's job rows extend this class, so adding, removing or renaming a field here also
     * changes every row in that list.
     */
    public static class DataBean {

        private String id;
        private String avator;
        private String company_logo;
        private String company_name;
        /**
         * The view count is kept as text, so it must be parsed before any numeric comparison.
         */
        private String hits;
        private String job_name;
        private String job_number;
        private String phone;
        private String people;
        private String job_addr;

        public String getId() {
            return id;
        }

        public String getAvator() {
            return avator;
        }

        public String getCompany_logo() {
            return company_logo;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getHits() {
            return hits;
        }

        public String getJob_name() {
            return job_name;
        }

        public String getJob_number() {
            return job_number;
        }

        public String getPhone() {
            return phone;
        }

        public String getPeople() {
            return people;
        }

        public String getJob_addr() {
            return job_addr;
        }
    }
}
