/*
 * Has the fields of Company plus nav text and lat/lng coordinates. It is a separate class rather
 * than a subclass, so neither can be passed where the other is expected.
 */
package com.bridalix.kuaishang.bean;

/**
 * 线路详情里的分公司（带导航坐标）
 */
public class CompanyDetail {

    private String name;
    private String phone;
    private String tellphone;
    private String address;
    /**
     * nav is a free String beside the numeric coordinates, and nothing here keeps it in step with
     * lat and lng.
     */
    private String nav;
    /**
     * lat and lng are primitive doubles, so an unset coordinate reads as 0.0, not null. A real
     * point at 0.0 cannot be told apart from a missing one.
     */
    private double lat;
    private double lng;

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

    public String getNav() {
        return nav;
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
