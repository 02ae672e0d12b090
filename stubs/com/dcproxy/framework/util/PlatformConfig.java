// Stand-in for the channel framework that loads ProxyPluginSDK (not part of this project):
// key/value settings the game fills (e.g. JYSL_GAME_PKG, JYSL_PARTNERID, Game_Type).
package com.dcproxy.framework.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlatformConfig {
    private static final PlatformConfig INSTANCE = new PlatformConfig();

    private final Map<String, String> data = new ConcurrentHashMap<>();

    private PlatformConfig() {
    }

    public static PlatformConfig getInstance() {
        return INSTANCE;
    }

    public String getData(String key, String defaultValue) {
        String value = key == null ? null : data.get(key);
        return value != null ? value : defaultValue;
    }

    /** A null value removes the key. */
    public void setData(String key, String value) {
        if (value == null) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
    }
}
