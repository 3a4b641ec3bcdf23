/*
 * Holds one data block with two int counters, a list of job rows and a list of county entries, and
 * has no status code field. Job rows extend MyLookBean.DataBean and add only a distance, so each
 * row exposes eleven getters.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 招聘列表
 */
public class QueryBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Both counters are ints that default to 0 when absent, so a missing value reads the same
         * as a real zero.
         */
        private int curr_count;
        private int job_count;
        private List<JobListBean> job_list;
        private List<CountyBean> county;

        public int getCurr_count() {
            return curr_count;
        }

        public int getJob_count() {
            return job_count;
        }

        public List<JobListBean> getJob_list() {
            return job_list;
        }

        public List<CountyBean> getCounty() {
            return county;
        }

        /**
         * Inherits all ten job fields and their getters from MyLookBean.DataBean, so changes to
         * that class flow into every row here.
         */
        public static class JobListBean extends MyLookBean.DataBean {

            /**
             * Distance is kept as text, so sorting rows by it needs parsing first.
             */
            private String distance;

            public String getDistance() {
                return distance;
            }
        }

        /**
         * Has setters for all three fields, so entries can be built or edited by hand. SearchLine
         * has its own CountyBean of the same shape, but the two classes are not interchangeable.
         */
        public static class CountyBean {

            private String city_id;
            private String id;
            private String name;

            public String getCity_id() {
                return city_id;
            }

            public void setCity_id(String city_id) {
                this.city_id = city_id;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
