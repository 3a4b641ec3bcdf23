/*
 * Shared in-memory storage made of public static ArrayLists of response beans. Any class can read,
 * fill or replace them, the contents live as long as the class stays loaded, and nothing here
 * synchronizes access.
 */
package com.bridalix.kuaishang.bean;

import java.util.ArrayList;

/**
 * 静态的数据
 */

public class Config {
    public static ArrayList<Company> list = new ArrayList<>();
    public static ArrayList<CompanyDetail> listCompany = new ArrayList<>();
    public static ArrayList<SearchLine.DataBean.SpListBean> arrayList = new ArrayList<>();
    public static ArrayList<SearchLogisticsCompany.DataBean.VisitBean> visitBeen = new ArrayList<>();
    /**
     * data, data1 and arrayList hold the same element type but are separate lists, so adding to
     * one leaves the others unchanged.
     */
    public static ArrayList<SearchLine.DataBean.SpListBean> data = new ArrayList<>();
    public  static ArrayList<SearchLine.DataBean.SpListBean> data1 = new ArrayList<>();
    public  static ArrayList<ShuntBean.DataBean.GoodsListBean> shuntData = new ArrayList<>();
    public  static ArrayList<MyLookBean.DataBean> myLook = new ArrayList<>();
    public  static ArrayList<WantedBean.DataBean> myWanted = new ArrayList<>();

}
