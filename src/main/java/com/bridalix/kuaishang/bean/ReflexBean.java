/*
 * Holds a status code and one data block of eight text fields: three topic values, avator, phone,
 * cr_created, cr_content and last_commont, all read through getters.
 */
package com.bridalix.kuaishang.bean;

/**
 * 与我相关：一条回复的详情
 */
public class ReflexBean {

    private int code;
    /**
     * Null when nothing filled it, so callers of getData must check before reading any field.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Every field here is a String, the created times included, so ordering by time needs
         * parsing first.
         */
        private String topic_num;
        private String topic_content;
        private String topic_created;
        private String avator;
        private String phone;
        private String cr_created;
        private String last_commont;
        private String cr_content;

        public String getTopic_num() {
            return topic_num;
        }

        public String getTopic_content() {
            return topic_content;
        }

        public String getTopic_created() {
            return topic_created;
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

        public String getLast_commont() {
            return last_commont;
        }

        public String getCr_content() {
            return cr_content;
        }
    }
}
