/*
 * Holds a status code and three option lists: plain county strings, and deploma and experience
 * entries that each pair an id with a name.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 发布求职时的选项：区县、学历、经验
 */
public class ResumeBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Strings only with no ids, unlike the two lists below, so a selection here can be passed
         * on only by its text.
         */
        private List<String> county;
        private List<DeplomaBean> deploma;
        private List<ExperienceBean> experience;

        public List<String> getCounty() {
            return county;
        }

        public List<DeplomaBean> getDeploma() {
            return deploma;
        }

        public List<ExperienceBean> getExperience() {
            return experience;
        }

        /**
         * Has the same two fields as ExperienceBean but is a separate class, so entries of one
         * type cannot be stored in a list of the other.
         */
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
    }
}
