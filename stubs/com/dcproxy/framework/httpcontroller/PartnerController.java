// Stand-in for the channel framework that loads ProxyPluginSDK (not part of this project):
// holds the callback type for partner requests such as order creation.
package com.dcproxy.framework.httpcontroller;

import org.json.JSONObject;

public final class PartnerController {
    private PartnerController() {
    }

    public interface SuccessCallback {
        void onSuccess(JSONObject data);

        void onFaile(String msg);
    }
}
