/*
 * Keeps the running Application in a static field from onCreate on, so code with no Context of its
 * own can use getInstance, which returns null before then.
 */
package com.milero.sdk;

import android.app.Application;

/**
 * SDK 的 Application，提供全局 Context（网络队列、SharedPreferences、订单数据库都使用它）
 */
public class YPApp extends Application {

    private static YPApp instance;

    /**
     * 设备的 OAID，由 YPSdk.setOaid 在设备支持时写入
     */
    public static String moaid = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static YPApp getInstance() {
        return instance;
    }
}
