/*
 * Holds a response whose data is a list of DataBean records, with no code field at the top level.
 * Each record has a libnum, company, radiative and name, plus two phone strings.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 物流园区里的停车场
 */
public class TingcheZXBean {

    /**
     * Stays null when absent, because Java leaves an unassigned list field null.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String libnum;
        private String company;
        private String radiative;
        private String phone1;
        private String phone2;
        private String name;

        public String getLibnum() {
            return libnum;
        }

        public String getCompany() {
            return company;
        }

        public String getRadiative() {
            return radiative;
        }

        public String getPhone1() {
            return phone1;
        }

        public String getPhone2() {
            return phone2;
        }

        public String getName() {
            return name;
        }
    }
}
