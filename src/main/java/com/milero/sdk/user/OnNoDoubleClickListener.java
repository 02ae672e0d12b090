package com.milero.sdk.user;

import android.view.View;

/**
 * 过滤连续点击：与上一次点击间隔不足 MIN_CLICK_DELAY_TIME 的点击被忽略
 */
public abstract class OnNoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onClickFilter(v);
        }
    }

    public abstract void onClickFilter(View v);
}
