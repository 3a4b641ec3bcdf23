/*
 * Holds a response with a code and a list of DataBean messages. Each message has msg_id,
 * content_type, content and time, all strings.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 未读消息
 */
public class WeiDuBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String msg_id;
        /**
         * content_type is kept as raw text; nothing here checks or limits its values.
         */
        private String content_type;
        private String content;
        private String time;

        public String getMsg_id() {
            return msg_id;
        }

        public String getContent_type() {
            return content_type;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }
    }
}
