/*
 * Holds a response with a code and a DataBean giving a show_place and a price_list. Each
 * PriceListBean option has an ap_id, price, time_limit, month_price, start and end, all as
 * strings.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 广告续费价格
 */
public class XuFeiBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String show_place;
        private List<PriceListBean> price_list;

        public String getShow_place() {
            return show_place;
        }

        public List<PriceListBean> getPrice_list() {
            return price_list;
        }

        public static class PriceListBean {

            private String ap_id;
            private String price;
            private String time_limit;
            /**
             * price and month_price are stored separately, and nothing here derives one from the
             * other. A per-month figure is read as given, not computed from price and time_limit.
             */
            private String month_price;
            private String start;
            private String end;

            public String getAp_id() {
                return ap_id;
            }

            public String getPrice() {
                return price;
            }

            public String getTime_limit() {
                return time_limit;
            }

            public String getMonth_price() {
                return month_price;
            }

            public String getStart() {
                return start;
            }

            public String getEnd() {
                return end;
            }
        }
    }
}
