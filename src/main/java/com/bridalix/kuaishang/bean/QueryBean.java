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

        public static class JobListBean {

            private String id;
            private String avator;
            private String company_logo;
            private String company_name;
            private String hits;
            private String job_name;
            private String job_number;
            private String phone;
            private String people;
            private String job_addr;
            private String distance;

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

            public String getDistance() {
                return distance;
            }
        }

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
