/*
 * Holds a status code and a list of print orders. Each order has an id, an action time, an int
 * status, a total, a total price and its own product list.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 印刷订单列表
 */
public class DingdanBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String order_id;
        private String action_time;
        /**
         * o_status is an int code whose meaning is not defined in this class, and it reads 0 when
         * missing.
         */
        private int o_status;
        /**
         * total is an int while total_price is a String, and the class checks neither against the
         * product list.
         */
        private int total;
        private String total_price;
        private List<ProductBean> product;

        public String getOrder_id() {
            return order_id;
        }

        public String getAction_time() {
            return action_time;
        }

        public int getO_status() {
            return o_status;
        }

        public int getTotal() {
            return total;
        }

        public String getTotal_price() {
            return total_price;
        }

        public List<ProductBean> getProduct() {
            return product;
        }

        public static class ProductBean {

            private String thumbnail;
            private String name;
            /**
             * explain is a single String here, whereas CallBean and CommodityBean hold explain as
             * a list of Strings.
             */
            private String explain;
            private String unit_price;
            /**
             * count is an int but unit_price is a String; for example, count 3 with unit_price
             * "2.50" needs parsing to reach 7.50.
             */
            private int count;

            public String getThumbnail() {
                return thumbnail;
            }

            public String getName() {
                return name;
            }

            public String getExplain() {
                return explain;
            }

            public String getUnit_price() {
                return unit_price;
            }

            public int getCount() {
                return count;
            }
        }
    }
}
