/*
 * Holds a status code and a friend list whose entries each carry an id, an f_uid and a name, all
 * Strings.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 好友列表
 */
public class MallBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * id and f_uid are separate values, and neither is checked for duplicates within the list.
         */
        private String id;
        private String f_uid;
        private String name;

        public String getId() {
            return id;
        }

        public String getF_uid() {
            return f_uid;
        }

        public String getName() {
            return name;
        }
    }
}
