/*
 * Models the ad-slot price reply, and in UseFreeBean the reply to creating an ad order. The price
 * reply nests a day string and an order_list, which groups slot entries into three lists: head,
 * inner and great. The element types of those lists share one field set through inheritance. Only
 * HeadBean and its subclasses have setters; every other class is read through getters, so its
 * fields keep Java defaults unless filled from outside.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 购买广告位：各位置的价格列表
 */
public class Advertisement {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when absent, and each of its three lists may likewise be null rather than empty.
         */
        private OrderListBean order_list;
        private String day;

        public OrderListBean getOrder_list() {
            return order_list;
        }

        public String getDay() {
            return day;
        }

        public static class OrderListBean {

            /**
             * These are three separate groups, not one list, so code that wants every slot must
             * read all three.
             */
            private List<HeadBean> head;
            private List<InnerBean> inner;
            private List<GreatBean> great;

            public List<HeadBean> getHead() {
                return head;
            }

            public List<InnerBean> getInner() {
                return inner;
            }

            public List<GreatBean> getGreat() {
                return great;
            }

            /**
             * Base entry for all three groups: id, show_place, price and time_limit, all Strings,
             * so a price must be parsed before any arithmetic.
             */
            public static class HeadBean {

                private String id;
                private String show_place;
                private String price;
                private String time_limit;

                public String getId() {
                    return id;
                }

                /**
                 * Setters exist on this class, and InnerBean and GreatBean inherit them, so any
                 * entry can be built or edited in code, not just read.
                 */
                public void setId(String id) {
                    this.id = id;
                }

                public String getShow_place() {
                    return show_place;
                }

                public void setShow_place(String show_place) {
                    this.show_place = show_place;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public String getTime_limit() {
                    return time_limit;
                }

                public void setTime_limit(String time_limit) {
                    this.time_limit = time_limit;
                }
            }

            /**
             * Adds nothing to HeadBean; the separate type only marks the inner list, and an
             * InnerBean can be passed wherever a HeadBean is expected.
             */
            public static class InnerBean extends HeadBean {
            }

            /**
             * Same as InnerBean: identical fields, with a distinct type for the great list.
             */
            public static class GreatBean extends HeadBean {
            }
        }
    }

    /**
     * 创建广告订单的返回
     */
    public static class UseFreeBean {

        /**
         * These are UseFreeBean's own code, msg and data, independent of the outer class's fields
         * even though the names match.
         */
        private int code;
        private String msg;
        private DataBean data;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public DataBean getData() {
            return data;
        }

        /**
         * A different class from Advertisement.DataBean; inside UseFreeBean the name DataBean
         * resolves to this one.
         */
        public static class DataBean {

            private String tip;
            /**
             * month_price and end are Strings, and any number or time they hold is not parsed
             * here.
             */
            private String month_price;
            private String end;

            public String getTip() {
                return tip;
            }

            public String getMonth_price() {
                return month_price;
            }

            public String getEnd() {
                return end;
            }
        }
    }
}
