/*
 * Holds a response with a code and a DataBean for one topic: its id, content, created time,
 * topic_num, praise_status and a list of comments. Each CommontListBean carries its own ids,
 * author fields, praise text and praise_status. Those last two are the only fields in the file
 * with setters, so a comment object can be changed in place while the rest stays as received.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 今日话题和评论
 */
public class TopicBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int topic_id;
        private String content;
        private String created;
        /**
         * topic_num is a String here but an int in CommontListBean, so comparing the two needs a
         * conversion.
         */
        private String topic_num;
        /**
         * praise_status is an int kept as received; this class does not interpret its values.
         */
        private int praise_status;
        private List<CommontListBean> commont_list;

        public int getTopic_id() {
            return topic_id;
        }

        public String getContent() {
            return content;
        }

        public String getCreated() {
            return created;
        }

        public String getTopic_num() {
            return topic_num;
        }

        public int getPraise_status() {
            return praise_status;
        }

        public List<CommontListBean> getCommont_list() {
            return commont_list;
        }

        public static class CommontListBean {

            private String tc_id;
            private String uid;
            private String avator;
            private String phone;
            private String created;
            private String content;
            private String praise;
            private int topic_num;
            private int praise_status;

            public String getTc_id() {
                return tc_id;
            }

            public String getUid() {
                return uid;
            }

            public String getAvator() {
                return avator;
            }

            public String getPhone() {
                return phone;
            }

            public String getCreated() {
                return created;
            }

            public String getContent() {
                return content;
            }

            public String getPraise() {
                return praise;
            }

            /**
             * Replaces the praise string wholesale; nothing here parses or increments it. A caller
             * that changes a count must compute the new text itself, e.g. "3" becoming "4".
             */
            public void setPraise(String praise) {
                this.praise = praise;
            }

            public int getTopic_num() {
                return topic_num;
            }

            public int getPraise_status() {
                return praise_status;
            }

            public void setPraise_status(int praise_status) {
                this.praise_status = praise_status;
            }
        }
    }
}
