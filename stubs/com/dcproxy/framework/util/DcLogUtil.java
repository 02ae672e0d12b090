// Stand-in for the channel framework that loads ProxyPluginSDK (not part of this project):
// logging, sent to android.util.Log.
package com.dcproxy.framework.util;

import android.util.Log;

public final class DcLogUtil {
    private static final String DEFAULT_TAG = "DcProxy";

    private DcLogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
