// Stand-in for the channel framework that loads ProxyPluginSDK (not part of this project):
// the callback of a DcHttp request. All methods run on the main thread.
package com.dcproxy.framework.funHttp.httputil;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseJsonResponse {
    /** code 0 with an object (or no) "data". */
    public abstract void onSuccess(JSONObject data);

    /** code 0 with an array "data". */
    public abstract void onSuccess(JSONArray data);

    /** code != 0 (the whole response), or null on a network or parse error. */
    public abstract void onFail(JSONObject response);

    /** A message to show the user: the server's non-empty "msg" on failure, or "网络错误". */
    public abstract void onMessage(String info);

    /** Always called last. */
    public abstract void onComplete();
}
