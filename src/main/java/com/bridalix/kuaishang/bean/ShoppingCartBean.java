/*
 * Describes one cart entry that is built and changed in code through setters, unlike the read-only
 * response beans in this package. choosed holds the selection state and num the quantity, and
 * other code reads them back through the getters.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 购物车中的一件商品（本地）
 */
public class ShoppingCartBean {

    /**
     * Defaults to false, so a newly created entry starts unselected until setChoosed(true) is
     * called.
     */
    private boolean choosed;
    private int id;
    private String status;
    /**
     * Starts at 0 until setNum is called. The class does not reject zero or negative counts.
     */
    private int num;
    private String imageUrl;
    private String shoppingName;
    private List<String> explain;
    private String dressSize;
    /**
     * Kept as a string, so any arithmetic on it needs parsing by the caller.
     */
    private String pantsPrice;

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShoppingName() {
        return shoppingName;
    }

    public void setShoppingName(String shoppingName) {
        this.shoppingName = shoppingName;
    }

    public List<String> getExplain() {
        return explain;
    }

    public void setExplain(List<String> explain) {
        this.explain = explain;
    }

    public String getDressSize() {
        return dressSize;
    }

    public void setDressSize(String dressSize) {
        this.dressSize = dressSize;
    }

    public String getPantsPrice() {
        return pantsPrice;
    }

    public void setPantsPrice(String pantsPrice) {
        this.pantsPrice = pantsPrice;
    }
}
