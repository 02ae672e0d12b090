// Stand-in for the channel framework that loads ProxyPluginSDK (not part of this project):
// the framework's device id, here a random UUID that stays the same for the process.
package com.dcproxy.framework.util;

import java.util.UUID;

public final class DcDeviceUtil {
    private static final String GUID = UUID.randomUUID().toString();

    private DcDeviceUtil() {
    }

    public static String getGUIDDeviceId() {
        return GUID;
    }
}
