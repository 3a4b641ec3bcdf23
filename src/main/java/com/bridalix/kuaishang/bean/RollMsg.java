/*
 * Holds a status code and a data block with a list of plain text messages and a list of news
 * entries, each holding a title and a type as text.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 首页滚动消息和新闻
 */
public class RollMsg {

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
         * Either list is null rather than empty when unfilled, so each needs its own check before
         * iterating.
         */
        private List<String> roll_msg;
        private List<NewsBean> news;

        public List<String> getRoll_msg() {
            return roll_msg;
        }

        public List<NewsBean> getNews() {
            return news;
        }

        public static class NewsBean {

            private String title;
            private String type;

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }
        }
    }
}
