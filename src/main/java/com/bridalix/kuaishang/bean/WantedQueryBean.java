/*
 * Holds a response whose DataBean carries an int count, a job_hunt list and a county list.
 * JobHuntBean has the same seven string fields as WantedBean.DataBean but is a distinct type, so
 * entries cannot be shared between the two without copying. CountyBean is the only class here with
 * setters, so county entries can be built or edited in code as well as read.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 求职列表
 */
public class WantedQueryBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * count is an int held apart from job_hunt, and nothing here ties it to job_hunt.size().
         */
        private int count;
        private List<JobHuntBean> job_hunt;
        private List<CountyBean> county;

        public int getCount() {
            return count;
        }

        public List<JobHuntBean> getJob_hunt() {
            return job_hunt;
        }

        public List<CountyBean> getCounty() {
            return county;
        }

        public static class JobHuntBean {

            private String id;
            private String avator;
            private String name;
            private String phone;
            private String job_name;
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

        public static class CountyBean {

            /**
             * city_id, id and name are all strings, so an id lookup compares text; "12" does not
             * equal "012".
             */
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
