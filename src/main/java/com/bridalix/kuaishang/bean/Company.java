/*
 * Mutable holder of name, phone, tellphone and address Strings. The setters store values as given,
 * with no trimming or checks, so empty input stays empty.
 */
package com.bridalix.kuaishang.bean;

/**
 * 发布线路时添加的分公司
 */
public class Company {

    private String name;
    private String phone;
    /**
     * phone and tellphone are two separate numbers, and nothing here requires either one to be
     * set.
     */
    private String tellphone;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTellphone() {
        return tellphone;
    }

    public void setTellphone(String tellphone) {
        this.tellphone = tellphone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
