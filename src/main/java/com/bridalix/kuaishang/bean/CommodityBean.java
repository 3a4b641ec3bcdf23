/*
 * Holds a status code and the detail of one print product. The data block holds explanation lines,
 * a list of images and a list of price options, and none of these three parts refers to the
 * others.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 印刷商品详情
 */
public class CommodityBean {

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
         * Each of the three parts can be null on its own when missing.
         */
        private PrintDataBean print_data;
        private List<PrintImgBean> print_img;
        private List<PrintPriceBean> print_price;

        public PrintDataBean getPrint_data() {
            return print_data;
        }

        public List<PrintImgBean> getPrint_img() {
            return print_img;
        }

        public List<PrintPriceBean> getPrint_price() {
            return print_price;
        }

        public static class PrintDataBean {

            private List<String> explain;

            public List<String> getExplain() {
                return explain;
            }
        }

        public static class PrintImgBean {

            /**
             * id is an int, unlike most ids in these beans, which are Strings.
             */
            private int id;
            /**
             * img and thumbnail are two separate image strings for the same entry.
             */
            private String img;
            private String thumbnail;

            public int getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public String getThumbnail() {
                return thumbnail;
            }
        }

        public static class PrintPriceBean {

            /**
             * pp_id and p_id are ints, while unit_price is a String and must be parsed before any
             * arithmetic.
             */
            private int pp_id;
            private int p_id;
            private String unit_price;

            public int getPp_id() {
                return pp_id;
            }

            public int getP_id() {
                return p_id;
            }

            public String getUnit_price() {
                return unit_price;
            }
        }
    }
}
