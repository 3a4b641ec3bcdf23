/*
 * Holds a response with only a DataBean of title, time and content. Unlike most beans here, it
 * carries no code field.
 */
package com.bridalix.kuaishang.bean;

/**
 * 系统消息详情
 */
public class SystemBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        /**
         * time is kept as the raw string, with no parsing.
         */
        private String time;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }
    }
}
