// Stand-in for the channel framework that loads ProxyPluginSDK (not part of this project):
// keeps the data of the last verified login.
package com.dcproxy.framework.plugin;

import org.json.JSONObject;

public final class DcPublicPlugin {
    private static final DcPublicPlugin INSTANCE = new DcPublicPlugin();

    private volatile JSONObject loginData;

    private DcPublicPlugin() {
    }

    public static DcPublicPlugin getInstance() {
        return INSTANCE;
    }

    public void loginSuccessData(JSONObject data) {
        loginData = data;
    }

    public JSONObject getLoginData() {
        return loginData;
    }
}
