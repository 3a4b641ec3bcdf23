/*
 * Holds one order record as eleven string fields behind getters, with no status code field. Every
 * value, including price and the dates, stays text, so callers parse whatever they need as numbers
 * or times.
 */
package com.bridalix.kuaishang.bean;

/**
 * 广告位订单详情
 */
public class Order_detailsBean {

    /**
     * Null when nothing filled it, so check it before calling any getter on it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String city;
        private String price;
        private String payee;
        /**
         * Text here, though OrderBean holds a field of the same name as an int, so a value copied
         * across must be converted, for example "2" to 2 with Integer.parseInt.
         */
        private String show_place;
        private String status;
        private String created;
        private String pay_tool;
        private String sys_order_no;
        private String e_date;
        private String order_type;
        private String order_explain;

        public String getCity() {
            return city;
        }

        public String getPrice() {
            return price;
        }

        public String getPayee() {
            return payee;
        }

        public String getShow_place() {
            return show_place;
        }

        public String getStatus() {
            return status;
        }

        public String getCreated() {
            return created;
        }

        public String getPay_tool() {
            return pay_tool;
        }

        public String getSys_order_no() {
            return sys_order_no;
        }

        public String getE_date() {
            return e_date;
        }

        public String getOrder_type() {
            return order_type;
        }

        public String getOrder_explain() {
            return order_explain;
        }
    }
}
