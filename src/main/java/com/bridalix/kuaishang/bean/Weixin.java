/*
 * Holds a response with a code and a DataBean of seven values: appid, partnerid, prepayid,
 * noncestr, an int timestamp, the package value and sign. Gson's SerializedName is used here, so
 * the fields are matched to keys by name, and renaming any field except packageX breaks its
 * mapping.
 */
package com.bridalix.kuaishang.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付预支付参数
 */
public class Weixin {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * timestamp is an int while the other six values are strings, so it must be converted to
         * text wherever a string is required.
         */
        private int timestamp;
        /**
         * The key is "package", a Java keyword, so the field is named packageX.
         */
        @SerializedName("package")
        private String packageX;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getSign() {
            return sign;
        }
    }
}
