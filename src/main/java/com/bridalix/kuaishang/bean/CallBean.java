/*
 * Holds a status code and a list of cart items; each item has a name, unit price, quantity, option
 * texts and a status.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 购物车列表
 */
public class CallBean {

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
         * Typed as Object, so the thumbnail may arrive as any value and must be cast or converted
         * before use.
         */
        private Object thumbnail;
        private String name;
        /**
         * sc_id and sc_count are ints while count and unit_price are Strings, so arithmetic mixing
         * them needs parsing first.
         */
        private int sc_id;
        private String count;
        private String unit_price;
        private int sc_count;
        private List<String> explain;
        private String status;

        public Object getThumbnail() {
            return thumbnail;
        }

        public String getName() {
            return name;
        }

        public int getSc_id() {
            return sc_id;
        }

        public String getCount() {
            return count;
        }

        public String getUnit_price() {
            return unit_price;
        }

        public int getSc_count() {
            return sc_count;
        }

        public List<String> getExplain() {
            return explain;
        }

        public String getStatus() {
            return status;
        }
    }
}
