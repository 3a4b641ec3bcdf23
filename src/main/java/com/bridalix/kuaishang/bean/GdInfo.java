/*
 * Serializable holder for one goods entry, with four string fields and their accessors. No
 * serialVersionUID is declared, so Java computes a default one, and adding or removing a field
 * changes it and breaks reading objects serialized before.
 */
package com.bridalix.kuaishang.bean;

import java.io.Serializable;

/**
 * 功能：物流货源订单详情对象
 */

public class GdInfo implements Serializable {
    String gdName;//货物名称
    String money;//货物报价
    String property;//计价属性
    String proportion;//重货/轻货比

    public String getGdName() {
        return gdName;
    }

    public void setGdName(String gdName) {
        this.gdName = gdName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getProportion() {
        return proportion;
    }

    public void setProportion(String proportion) {
        this.proportion = proportion;
    }
}
