/*
 * Holds one job record of twenty-one fields plus a nested object of two int values, all read only
 * through getters and with no status code field. Apart from lat and lng, which are doubles, and
 * the interview object, every field is text, so pay, counts and dates need parsing before use as
 * numbers or times.
 */
package com.bridalix.kuaishang.bean;

/**
 * 招聘详情
 */
public class QueryXqBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String company_name;
        private String job_name;
        private String job_number;
        private String pay;
        private String welfare;
        private String job_addr;
        private String distance;
        private String job_condition;
        private String experience;
        private String deploma;
        private String checks;
        private String phone;
        private String people;
        private String created;
        /**
         * lat and lng default to 0.0 when absent, and callers cannot tell that apart from a real
         * point at 0,0.
         */
        private double lat;
        private double lng;
        /**
         * Null when absent, so check it before reading its two values.
         */
        private InterviewBean interview;
        private String wel;
        private String exp;
        private String dep;
        private String job_county;

        public String getCompany_name() {
            return company_name;
        }

        public String getJob_name() {
            return job_name;
        }

        public String getJob_number() {
            return job_number;
        }

        public String getPay() {
            return pay;
        }

        public String getWelfare() {
            return welfare;
        }

        public String getJob_addr() {
            return job_addr;
        }

        public String getDistance() {
            return distance;
        }

        public String getJob_condition() {
            return job_condition;
        }

        public String getExperience() {
            return experience;
        }

        public String getDeploma() {
            return deploma;
        }

        public String getChecks() {
            return checks;
        }

        public String getPhone() {
            return phone;
        }

        public String getPeople() {
            return people;
        }

        public String getCreated() {
            return created;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public InterviewBean getInterview() {
            return interview;
        }

        public String getWel() {
            return wel;
        }

        public String getExp() {
            return exp;
        }

        public String getDep() {
            return dep;
        }

        public String getJob_county() {
            return job_county;
        }

        public static class InterviewBean {

            /**
             * Both ints default to 0 when absent.
             */
            private int face;
            private int phone;

            public int getFace() {
                return face;
            }

            public int getPhone() {
                return phone;
            }
        }
    }
}
