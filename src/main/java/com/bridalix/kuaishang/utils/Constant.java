package com.bridalix.kuaishang.utils;

import org.apache.http.client.CookieStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局共享的数据
 */
public class Constant {

    /**
     * 已开通的城市名称，MainActivity 从服务器取到后替换整个列表。
     */
    public static List<String> open_city = new ArrayList<>();

    /**
     * 定位得到的城市名，带“市”字，例如“杭州市”（显示时各界面自己去掉最后一个字）。
     * MyApplication 启动时用 Geocoder 填写；定位不到时为空字符串。
     */
    public static String CITY = "";

    /**
     * 定位得到的纬度和经度（十进制字符串，界面用 Double.parseDouble 读取）；定位不到时为空字符串。
     */
    public static String Latitude = "";
    public static String Longitude = "";

    /**
     * 定位得到的详细地址，导航时作为起点名称。
     */
    public static String location = "";

    /**
     * 登录或注册时 HttpClient 的 cookie，xUtils 的请求通过 configCookieStore 带上它。
     */
    public static CookieStore cookieStore;

    /**
     * 是否已登录
     */
    public static boolean isLogin;

    /**
     * Adapter_addcompany 打开公司信息编辑界面（修改已有的一条）之前置为 true
     */
    public static boolean FLAG;
}
