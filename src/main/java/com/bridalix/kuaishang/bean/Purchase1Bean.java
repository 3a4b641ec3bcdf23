/*
 * Holds a status code and one data block that pairs a single address with a list of product rows,
 * all read only through getters. The address and row types are separate nested classes from those
 * in PurchaseBean even though the address fields match, so an instance of one cannot be passed
 * where the other is expected.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 购物车结算：收货地址和商品列表
 */
public class Purchase1Bean {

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
         * Null when no address was filled in; getAddr passes that null straight through.
         */
        private AddrBean addr;
        private List<PrintDataBean> print_data;

        public AddrBean getAddr() {
            return addr;
        }

        public List<PrintDataBean> getPrint_data() {
            return print_data;
        }

        public static class AddrBean {

            /**
             * An int that defaults to 0 when absent, while the string address fields beside it
             * default to null.
             */
            private int addr_id;
            private String name;
            private String phone;
            private String province;
            private String city;
            private String county;
            private String detail;

            public int getAddr_id() {
                return addr_id;
            }

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getCounty() {
                return county;
            }

            public String getDetail() {
                return detail;
            }
        }

        /**
         * Carries four id fields (sc_id, product_id, price_id, img_id) beyond the five fields that
         * PurchaseBean's row holds.
         */
        public static class PrintDataBean {

            /**
             * The only int id in the row; product_id, price_id and img_id are strings, so
             * comparing them with sc_id needs a conversion.
             */
            private int sc_id;
            private String product_id;
            private String price_id;
            private String img_id;
            private String thumbnail;
            private String name;
            /**
             * count and unit_price are both text, so a total needs parsing first, for example "3"
             * and "2.00" give 6.0.
             */
            private String count;
            private String unit_price;
            private List<String> explain;

            public int getSc_id() {
                return sc_id;
            }

            public String getProduct_id() {
                return product_id;
            }

            public String getPrice_id() {
                return price_id;
            }

            public String getImg_id() {
                return img_id;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getName() {
                return name;
            }

            public String getCount() {
                return count;
            }

            public String getUnit_price() {
                return unit_price;
            }

            public List<String> getExplain() {
                return explain;
            }
        }
    }
}
