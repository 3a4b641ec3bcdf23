/*
 * Holds a response whose DataBean carries two image lists, top and buttom. Each element is an id
 * plus an img string.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 物流园区页面的图片
 */
public class TradingTupianBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<TopBean> top;
        private List<ButtomBean> buttom;

        public List<TopBean> getTop() {
            return top;
        }

        public List<ButtomBean> getButtom() {
            return buttom;
        }

        public static class TopBean {

            private String id;
            private String img;

            public String getId() {
                return id;
            }

            public String getImg() {
                return img;
            }
        }

        /**
         * ButtomBean has the same two fields as TopBean but is a separate type, so a list of one
         * cannot be passed where the other is expected.
         */
        public static class ButtomBean {

            private String id;
            private String img;

            public String getId() {
                return id;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
