/*
 * Holds a response with a code and a DataBean describing a query from start_city to end_city, with
 * two counts and four lists. The list element types add nothing of their own. Each extends the
 * matching nested type of SearchLine.DataBean, so it carries exactly that type's members and can
 * be passed wherever that type is expected.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 语音搜索专线
 */
public class VoiceBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String start_city;
        private String end_city;
        private List<TransportBean> transport;
        /**
         * curr_count and sp_count are ints kept apart from the lists, so nothing here checks how
         * they relate to the list sizes.
         */
        private int curr_count;
        private int sp_count;
        private List<TopSpListBean> top_sp_list;
        private List<SpListBean> sp_list;
        private List<CountyBean> county;

        public String getStart_city() {
            return start_city;
        }

        public String getEnd_city() {
            return end_city;
        }

        public List<TransportBean> getTransport() {
            return transport;
        }

        public int getCurr_count() {
            return curr_count;
        }

        public int getSp_count() {
            return sp_count;
        }

        public List<TopSpListBean> getTop_sp_list() {
            return top_sp_list;
        }

        public List<SpListBean> getSp_list() {
            return sp_list;
        }

        public List<CountyBean> getCounty() {
            return county;
        }

        /**
         * Empty subclass, so any change to SearchLine.DataBean.TransportBean and its three
         * siblings reaches these four types directly.
         */
        public static class TransportBean extends SearchLine.DataBean.TransportBean {
        }

        public static class TopSpListBean extends SearchLine.DataBean.TopSpListBean {
        }

        public static class SpListBean extends SearchLine.DataBean.SpListBean {
        }

        public static class CountyBean extends SearchLine.DataBean.CountyBean {
        }
    }
}
