/*
 * Holds a response whose DataBean is one comment: the author's avator and phone, content, created
 * time, praise_status, topic_num and a list of replies. Each ReplyListBean has an int cr_id,
 * author fields, a praise string and praise_status. Only those last two have setters, so a reply
 * can be updated in place after it is received.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 一条评论和它的回复
 */
public class UserTopicBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String avator;
        private String phone;
        private String content;
        private String created;
        /**
         * The comment's own praise_status and topic_num have no setters, so changing them means
         * replacing the whole DataBean.
         */
        private int praise_status;
        private int topic_num;
        private List<ReplyListBean> reply_list;

        public String getAvator() {
            return avator;
        }

        public String getPhone() {
            return phone;
        }

        public String getContent() {
            return content;
        }

        public String getCreated() {
            return created;
        }

        public int getPraise_status() {
            return praise_status;
        }

        public int getTopic_num() {
            return topic_num;
        }

        public List<ReplyListBean> getReply_list() {
            return reply_list;
        }

        public static class ReplyListBean {

            private int cr_id;
            private String avator;
            private String phone;
            private String created;
            private String content;
            private String praise;
            /**
             * praise is a String while praise_status is an int, so any update through the setters
             * has to keep the two in step by hand.
             */
            private int praise_status;

            public int getCr_id() {
                return cr_id;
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

            public void setPraise(String praise) {
                this.praise = praise;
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
