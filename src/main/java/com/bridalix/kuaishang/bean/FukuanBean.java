/*
 * Holds a status code and a data object whose only field is the new order's id, which is null when
 * the reply has none.
 */
package com.bridalix.kuaishang.bean;

/**
 * 提交订单的返回
 */
public class FukuanBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String order_id;

        public String getOrder_id() {
            return order_id;
        }
    }
}
