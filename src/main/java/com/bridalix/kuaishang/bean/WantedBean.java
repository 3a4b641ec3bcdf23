/*
 * Holds a response whose data is a list of DataBean entries. Each entry has an id, avator, name,
 * phone, job_name, pay and hits, all strings.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 我发布的求职
 */
public class WantedBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String avator;
        private String name;
        private String phone;
        private String job_name;
        /**
         * pay and hits are strings, so sorting or summing them needs parsing by the caller.
         */
        private String pay;
        private String hits;

        public String getId() {
            return id;
        }

        public String getAvator() {
            return avator;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getJob_name() {
            return job_name;
        }

        public String getPay() {
            return pay;
        }

        public String getHits() {
            return hits;
        }
    }
}
