/*
 * Holds a response with a code and a DataBean for one order. The order has an int o_status, a list
 * of times, order numbers, total price and payment tool, express details, a service_info block, a
 * product list, a msg and an addr. Prices and counts are strings throughout, and each nested
 * object is its own type that can be null, so each level must be checked before its fields are
 * read.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 印刷订单详情
 */
public class XiangBean {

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
         * o_status is the only int on the order, and its values are kept as received.
         */
        private int o_status;
        /**
         * Each TimeLevelBean holds one action_time string, and the list keeps the order given in
         * the response.
         */
        private List<TimeLevelBean> time_level;
        private String sys_order_no;
        private String pay_order_no;
        /**
         * total_price is a string, so comparing it with the product lines needs parsing first.
         */
        private String total_price;
        private String pay_tool;
        private String express_name;
        private String express_no;
        /**
         * service_info is a single object, not a list, and it stays null when the response has no
         * such block.
         */
        private ServiceInfoBean service_info;
        private List<ProductBean> product;
        private String msg;
        private AddrBean addr;

        public int getO_status() {
            return o_status;
        }

        public List<TimeLevelBean> getTime_level() {
            return time_level;
        }

        public String getSys_order_no() {
            return sys_order_no;
        }

        public String getPay_order_no() {
            return pay_order_no;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getPay_tool() {
            return pay_tool;
        }

        public String getExpress_name() {
            return express_name;
        }

        public String getExpress_no() {
            return express_no;
        }

        public ServiceInfoBean getService_info() {
            return service_info;
        }

        public List<ProductBean> getProduct() {
            return product;
        }

        public String getMsg() {
            return msg;
        }

        public AddrBean getAddr() {
            return addr;
        }

        public static class TimeLevelBean {

            private String action_time;

            public String getAction_time() {
                return action_time;
            }
        }

        public static class ServiceInfoBean {

            private String buyer_cause;
            private String rollback_pay_order_no;
            private String service_cause;

            public String getBuyer_cause() {
                return buyer_cause;
            }

            public String getRollback_pay_order_no() {
                return rollback_pay_order_no;
            }

            public String getService_cause() {
                return service_cause;
            }
        }

        public static class ProductBean {

            private String thumbnail;
            private String name;
            private String explain;
            private String unit_price;
            private String unit_count;
            /**
             * unit_price, unit_count and count are all strings. A line total, such as "2.50" and
             * "4" giving 10.00, requires parsing both values first.
             */
            private String count;

            public String getThumbnail() {
                return thumbnail;
            }

            public String getName() {
                return name;
            }

            public String getExplain() {
                return explain;
            }

            public String getUnit_price() {
                return unit_price;
            }

            public String getUnit_count() {
                return unit_count;
            }

            public String getCount() {
                return count;
            }
        }

        /**
         * The address keeps only name, phone and city, unlike SingleBean.DataBean, which splits a
         * location into four parts.
         */
        public static class AddrBean {

            private String name;
            private String phone;
            private String city;

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getCity() {
                return city;
            }
        }
    }
}
