/*
 * Holds a data block of options, with no code field, unlike most reply classes here. The block has
 * a company summary plus welfare, experience and deploma lists. Those three list types are
 * separate classes with identical id and name fields rather than a shared base, so code must
 * handle each type on its own.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 发布招聘时的选项：公司信息、福利、经验、学历
 */
public class LookBean {

    /**
     * With no code field, success cannot be read from this class, and a missing data block simply
     * leaves this field null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private CompanyBean company;
        private List<WelfareBean> welfare;
        private List<ExperienceBean> experience;
        private List<DeplomaBean> deploma;

        public CompanyBean getCompany() {
            return company;
        }

        public List<WelfareBean> getWelfare() {
            return welfare;
        }

        public List<ExperienceBean> getExperience() {
            return experience;
        }

        public List<DeplomaBean> getDeploma() {
            return deploma;
        }

        public static class CompanyBean {

            private String company_name;
            private String avator;
            private String city;
            /**
             * county is a list of Strings while city is a single String, so one company record
             * carries one city and possibly several counties.
             */
            private List<String> county;

            public String getCompany_name() {
                return company_name;
            }

            public String getAvator() {
                return avator;
            }

            public String getCity() {
                return city;
            }

            public List<String> getCounty() {
                return county;
            }
        }

        public static class WelfareBean {

            /**
             * Both id and name are Strings, and nothing here checks that ids are unique within the
             * list.
             */
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class ExperienceBean {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class DeplomaBean {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
