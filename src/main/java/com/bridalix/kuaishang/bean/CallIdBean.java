/*
 * Serializable pair of an item id and a quantity, both Strings, with setters so the pair can be
 * built in code and passed on as a serialized object.
 */
package com.bridalix.kuaishang.bean;

import java.io.Serializable;

/**
 * 购物车结算时选中的商品 id 和数量
 */
public class CallIdBean implements Serializable {

    private String id;
    private String num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
