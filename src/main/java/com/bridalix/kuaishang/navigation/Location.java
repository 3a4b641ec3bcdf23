/*
 * Holds one navigation end point as latitude, longitude and an address name, set once by the
 * constructor and only read afterwards through the three getters.
 */
package com.bridalix.kuaishang.navigation;

/**
 * 导航的起点或终点：纬度、经度和地址名称
 */
public class Location {

    private double lat;
    private double lng;
    private String name;

    public Location(double lat, double lng, String name) {
        this.lat = lat;
        this.lng = lng;
        this.name = name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }
}
