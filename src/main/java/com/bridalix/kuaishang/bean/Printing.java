/*
 * Nests product rows two levels deep: callers go through getData and then getPrint_data, and
 * either step may return null.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 印刷商品列表
 */
public class Printing {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<PrintDataBean> print_data;

        public List<PrintDataBean> getPrint_data() {
            return print_data;
        }

        /**
         * Each row carries an id, a thumbnail path, a unit price kept as text and a list of
         * explain strings.
         */
        public static class PrintDataBean {

            private String id;
            private String thumbnail;
            /**
             * A list of separate strings rather than one joined text, and null when absent.
             */
            private List<String> explain;
            private String unit_price;

            public String getId() {
                return id;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public List<String> getExplain() {
                return explain;
            }

            public String getUnit_price() {
                return unit_price;
            }
        }
    }
}
