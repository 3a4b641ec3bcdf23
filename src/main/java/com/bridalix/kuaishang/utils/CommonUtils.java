/*
 * Converts dp and sp values to whole pixels and reads string-array resources through
 * MyApplication.getContext().
 */
package com.bridalix.kuaishang.utils;

import android.content.Context;

import com.bridalix.kuaishang.application.MyApplication;

/**
 * 尺寸换算和资源读取
 */
public class CommonUtils {

    /**
     * dp 转成 px
     */
    public static int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sp 转成 px
     */
    public static int sp2px(Context context, int spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 读取字符串数组资源
     */
    public static String[] getStringArray(int id) {
        return MyApplication.getContext().getResources().getStringArray(id);
    }
}
