/*
 * Holds a status code and a list of service entries, each with an id and an svc_name.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 我的发布：服务面板
 */
public class MyAvcPanel {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Unlike most DataBean classes here, it has setters, so an entry can be changed after it is
     * read, for example renamed in place.
     */
    public static class DataBean {

        private String id;
        private String svc_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSvc_name() {
            return svc_name;
        }

        public void setSvc_name(String svc_name) {
            this.svc_name = svc_name;
        }
    }
}
