/*
 * Write-only holder of product, price and image ids and a count, all Strings. It has no getters,
 * so its values are read only by code that inspects fields directly, as a serializer does.
 */
package com.bridalix.kuaishang.bean;

/**
 * 提交订单时每件商品的参数，转成 JSON 发给服务器
 */
public class Fukuan {

    private String product_id;
    private String price_id;
    private String img_id;
    private String count;

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setPrice_id(String price_id) {
        this.price_id = price_id;
    }

    public void setImg_id(String img_id) {
        this.img_id = img_id;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
