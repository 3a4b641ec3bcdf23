package com.bridalix.kuaishang.fragment;

/**
 * 行业热点
 * The second tab of LogisticsActivity: CurrentFragment's news page for news type 2, 热点
 * (HomeFragment labels it so).
 */
public class HotFragment extends CurrentFragment {

    @Override
    protected String newsType() {
        return "2";
    }
}
