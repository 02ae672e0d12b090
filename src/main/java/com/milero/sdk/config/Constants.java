/*
 * Holds shared SDK constants: a debug flag, a log tag, and the Weixin and QQ app IDs.
 */
package com.milero.sdk.config;

public class Constants {

    public static final boolean DEBUG = true;
    public static final String TAG = "YP";

    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String QQ_APP_ID     = "YOUR_QQ_APP_ID";
}
