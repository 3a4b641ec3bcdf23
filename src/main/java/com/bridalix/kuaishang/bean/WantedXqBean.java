/*
 * Holds a response with a code and a DataBean of fifteen string fields. They cover personal
 * details, job_name and pay, job_city and job_county, experience and deploma, introduct, phone and
 * created, plus exp and dep.
 */
package com.bridalix.kuaishang.bean;

/**
 * 求职详情
 */
public class WantedXqBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String avator;
        private String name;
        private String sex;
        /**
         * age is a string, so any numeric check or comparison needs parsing, and a missing key
         * gives null rather than 0.
         */
        private String age;
        private String job_name;
        private String pay;
        private String job_city;
        private String job_county;
        /**
         * experience and deploma sit alongside exp and dep. Each field is read on its own; this
         * class neither links nor derives one from another.
         */
        private String experience;
        private String deploma;
        private String introduct;
        private String phone;
        private String created;
        private String exp;
        private String dep;

        public String getAvator() {
            return avator;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getJob_name() {
            return job_name;
        }

        public String getPay() {
            return pay;
        }

        public String getJob_city() {
            return job_city;
        }

        public String getJob_county() {
            return job_county;
        }

        public String getExperience() {
            return experience;
        }

        public String getDeploma() {
            return deploma;
        }

        public String getIntroduct() {
            return introduct;
        }

        public String getPhone() {
            return phone;
        }

        public String getCreated() {
            return created;
        }

        public String getExp() {
            return exp;
        }

        public String getDep() {
            return dep;
        }
    }
}
