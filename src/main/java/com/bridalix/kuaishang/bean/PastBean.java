/*
 * Holds a status code and a list of rows, each pairing an int topic_id with content, topic_num and
 * created, which are all text.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 往期话题
 */
public class PastBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * An int that reads as 0 when absent, while the string fields beside it read as null.
         */
        private int topic_id;
        private String content;
        private String topic_num;
        private String created;

        public int getTopic_id() {
            return topic_id;
        }

        public String getContent() {
            return content;
        }

        public String getTopic_num() {
            return topic_num;
        }

        public String getCreated() {
            return created;
        }
    }
}
