/*
 * Holds a status code and a list of entries that carry only a name.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 已开通城市
 */
public class OpenCity {

    private int code;
    /**
     * Null until filled, so an absent list is not the same as an empty one.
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
