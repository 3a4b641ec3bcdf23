/*
 * Holds a status code and a list of saved route entries. Each entry has sid and uid, a company
 * name (cpname), start and end cities, radiative, phone and tel numbers, an address, avatar and
 * logo images, a video, transport and hits.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 我的收藏：线路列表
 */
public class CollectionBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * sid and uid are Strings here, while IssueList's route entries use int for the same
         * names, so values from the two classes need conversion before comparison.
         */
        private String sid;
        private String uid;
        private String cpname;
        private String start_city;
        private String end_city;
        private String radiative;
        private String phone;
        private String tel;
        private String cpaddr;
        private String avator;
        private String logo;
        /**
         * Object rather than String, so the value's type depends on the input; check for null and
         * check its type before treating it as text.
         */
        private Object video;
        private String transport;
        /**
         * hits is a String, so sorting by it needs numeric parsing: as text, "9" sorts after "10".
         */
        private String hits;

        public String getSid() {
            return sid;
        }

        public String getUid() {
            return uid;
        }

        public String getCpname() {
            return cpname;
        }

        public String getStart_city() {
            return start_city;
        }

        public String getEnd_city() {
            return end_city;
        }

        public String getRadiative() {
            return radiative;
        }

        public String getPhone() {
            return phone;
        }

        public String getTel() {
            return tel;
        }

        public String getCpaddr() {
            return cpaddr;
        }

        public String getAvator() {
            return avator;
        }

        public String getLogo() {
            return logo;
        }

        public Object getVideo() {
            return video;
        }

        public String getTransport() {
            return transport;
        }

        public String getHits() {
            return hits;
        }
    }
}
