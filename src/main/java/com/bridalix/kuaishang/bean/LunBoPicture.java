/*
 * Holds a status code and two image lists. Head entries pair a head_logo with an sid, and bid
 * entries pair an img with an id.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 首页轮播图
 */
public class LunBoPicture {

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
         * head and bid are separate lists, and either one may be null.
         */
        private List<HeadBean> head;
        private List<BidBean> bid;

        public List<HeadBean> getHead() {
            return head;
        }

        public List<BidBean> getBid() {
            return bid;
        }

        public static class HeadBean {

            private String head_logo;
            /**
             * sid is a String, whereas IssueList's route sid is an int, so convert one before
             * matching the two.
             */
            private String sid;

            public String getHead_logo() {
                return head_logo;
            }

            public String getSid() {
                return sid;
            }
        }

        public static class BidBean {

            private String img;
            private String id;

            public String getImg() {
                return img;
            }

            public String getId() {
                return id;
            }
        }
    }
}
