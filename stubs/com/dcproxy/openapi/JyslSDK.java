// Stand-in for the channel framework that loads ProxyPluginSDK (not part of this project):
// holds the game's activity and the callback that receives result codes.
package com.dcproxy.openapi;

import android.app.Activity;

import org.json.JSONObject;

public final class JyslSDK {
    private static final JyslSDK INSTANCE = new JyslSDK();

    private volatile Activity activity;
    private volatile ResultCallback resultCallback;

    private JyslSDK() {
    }

    public static JyslSDK getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    public interface ResultCallback {
        void onResult(int code, JSONObject data);
    }
}
