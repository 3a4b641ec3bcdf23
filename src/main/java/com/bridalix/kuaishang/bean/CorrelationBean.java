/*
 * Holds a status code and a list of reply records. Each record has a reply id, the replier's
 * avatar and phone, the reply's time and text, and the text of the topic being replied to.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 与我相关：别人对我的评论的回复列表
 */
public class CorrelationBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String cr_id;
        private String avator;
        private String phone;
        private String cr_created;
        private String cr_content;
        /**
         * The topic text is carried in the same record as the reply, so the reply and its context
         * come together.
         */
        private String topic_content;

        public String getCr_id() {
            return cr_id;
        }

        public String getAvator() {
            return avator;
        }

        public String getPhone() {
            return phone;
        }

        public String getCr_created() {
            return cr_created;
        }

        public String getCr_content() {
            return cr_content;
        }

        public String getTopic_content() {
            return topic_content;
        }
    }
}
