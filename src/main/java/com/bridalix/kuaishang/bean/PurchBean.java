/*
 * Mutable holder for one checkout item. Unlike the read-only beans beside it, every field has both
 * a getter and a setter, so instances can be built and changed field by field.
 */
package com.bridalix.kuaishang.bean;

import java.util.List;

/**
 * 结算页中的一件商品（本地）
 */
public class PurchBean {

    private String id;
    private String status;
    /**
     * The only primitive field, so it starts at 0 and an item made without calling setNum reads
     * num 0.
     */
    private int num;
    private String img_id;
    private String imageUrl;
    private String shoppingName;
    /**
     * setExplain stores the given list reference without copying, so later changes to the caller's
     * list show through here.
     */
    private List<String> explain;
    private String dressSize;
    /**
     * The price is kept as text, so a line total needs parsing first, for example "12.5" with num
     * 2 gives 25.0.
     */
    private String pantsPrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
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

    public String getImg_id() {
        return img_id;
    }

    public void setImg_id(String img_id) {
        this.img_id = img_id;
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
