/*
 * Base click listener that filters out bursts of clicks; subclasses put their action in
 * onNoDoubleClick.
 */
package com.bridalix.kuaishang.utils;

import android.view.View;

/**
 * 防止重复点击：与上一次生效的点击间隔不到 1 秒的点击被忽略
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The test is strictly greater, so a click exactly 1000 ms later is still dropped, and
        // ignored clicks do not move lastClickTime.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
