/*
 * Holds a response with a code and a DataBean that pairs a top image and two counts with a list of
 * company entries. Each entry carries contact details plus distance and coordinates, all as
 * strings.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 落地分流：附近的公司
 */
public class ShuntBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String top_img;
        /**
         * curr_count and goods are plain ints held apart from goods_list, so nothing here ties
         * them to the list's size.
         */
        private int curr_count;
        private int goods;
        /**
         * Null if the response omits it, so callers that iterate it must check first.
         */
        private List<GoodsListBean> goods_list;

        public String getTop_img() {
            return top_img;
        }

        public int getCurr_count() {
            return curr_count;
        }

        public int getGoods() {
            return goods;
        }

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public static class GoodsListBean {

            private String logo;
            private String realname;
            private String cp_name;
            private String main;
            private String tel;
            private String phone;
            private String addr;
            /**
             * distance, lat and lng are strings. Showing a position or sorting by distance
             * requires parsing them, and a missing or non-numeric value fails at that point rather
             * than here.
             */
            private String distance;
            private String lat;
            private String lng;

            public String getLogo() {
                return logo;
            }

            public String getRealname() {
                return realname;
            }

            public String getCp_name() {
                return cp_name;
            }

            public String getMain() {
                return main;
            }

            public String getTel() {
                return tel;
            }

            public String getPhone() {
                return phone;
            }

            public String getAddr() {
                return addr;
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
}
