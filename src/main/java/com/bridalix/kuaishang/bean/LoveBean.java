/*
 * Holds a status code and a data block with two text fields, intro and issue_condition, both plain
 * Strings.
 */
package com.bridalix.kuaishang.bean;

/**
 * 爱心援助说明
 */
public class LoveBean {

    private int code;
    /**
     * Null when the reply has no data.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String intro;
        private String issue_condition;

        public String getIntro() {
            return intro;
        }

        public String getIssue_condition() {
            return issue_condition;
        }
    }
}
