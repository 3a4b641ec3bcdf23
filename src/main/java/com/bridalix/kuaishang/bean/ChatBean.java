/*
 * Holds a status code and a data object with a tag and the message id returned for a sent message.
 */
package com.bridalix.kuaishang.bean;

/**
 * 发送消息的返回
 */
public class ChatBean {

    private int code;
    /**
     * Null if the reply has no data object.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String tag;
        private String msg_id;

        public String getTag() {
            return tag;
        }

        public String getMsg_id() {
            return msg_id;
        }
    }
}
