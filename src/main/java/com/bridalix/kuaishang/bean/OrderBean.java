/*
 * Holds a status code and a list of order rows, each with an id, a placement, a date, a status and
 * a price.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 广告位订单
 */
public class OrderBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        /**
         * Held as an int here, while Order_detailsBean keeps show_place and status as strings, so
         * moving a value between the two needs a conversion.
         */
        private int show_place;
        private String s_date;
        private int status;
        /**
         * The price stays text, so parse it before any arithmetic.
         */
        private String price;

        public int getId() {
            return id;
        }

        public int getShow_place() {
            return show_place;
        }

        public String getS_date() {
            return s_date;
        }

        public int getStatus() {
            return status;
        }

        public String getPrice() {
            return price;
        }
    }
}
