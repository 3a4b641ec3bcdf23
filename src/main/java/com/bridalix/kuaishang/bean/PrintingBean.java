/*
 * Holds a status code and a list of category entries that carry only a name.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 印刷品分类
 */
public class PrintingBean {

    private int code;
    /**
     * Null rather than empty when unfilled, so check it before iterating.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;

        public String getName() {
            return name;
        }
    }
}
