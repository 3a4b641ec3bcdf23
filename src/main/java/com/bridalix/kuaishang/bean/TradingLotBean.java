/*
 * Holds a response whose data is a list of DataBean records. Each record has an id, logo, name,
 * addr, a list of label strings, a distance, and a lat/lng pair.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 物流园区列表
 */
public class TradingLotBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String logo;
        private String name;
        private String addr;
        /**
         * label is a list, so one record can carry zero or more tags. It is null rather than empty
         * if the response omits it.
         */
        private List<String> label;
        private String distance;
        private String lat;
        private String lng;

        public String getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getAddr() {
            return addr;
        }

        public List<String> getLabel() {
            return label;
        }

        public String getDistance() {
            return distance;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
