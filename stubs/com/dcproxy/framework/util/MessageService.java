// Stand-in for the channel framework that loads ProxyPluginSDK (not part of this project):
// the framework's message channel; the stand-in only records that it was connected.
package com.dcproxy.framework.util;

import android.app.Activity;

public final class MessageService {
    private static volatile boolean connected;

    private MessageService() {
    }

    public static void getConnet(Activity activity) {
        connected = true;
        DcLogUtil.d("MessageService", "connected");
    }

    public static boolean isConnected() {
        return connected;
    }
}
