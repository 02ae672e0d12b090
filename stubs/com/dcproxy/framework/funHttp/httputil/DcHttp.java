// Stand-in for the channel framework that loads ProxyPluginSDK (not part of this project):
// a form POST to the framework server. The body is application/x-www-form-urlencoded UTF-8, the
// answer is JSON {"code":0,"msg":"...","data":{...}}; callbacks arrive on the main looper.
package com.dcproxy.framework.funHttp.httputil;

import android.os.Handler;
import android.os.Looper;

import com.dcproxy.framework.util.DcLogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class DcHttp {
    private static final String TAG = "DcHttp";
    private static final String NETWORK_ERROR = "网络错误";
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 15000;

    private final String path;
    private final SortedMap<String, String> params = new TreeMap<>();

    private DcHttp(String path) {
        this.path = path;
    }

    /** A path such as HttpContract.SDK_AUTHLOGIN, or an absolute URL. */
    public static DcHttp url(String path) {
        return new DcHttp(path);
    }

    public DcHttp param(SortedMap<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    /** Sends the request on a background thread. */
    public void post(final BaseJsonResponse response) {
        final String url = HttpContract.url(path);
        final String body = encode(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    json = new JSONObject(send(url, body));
                    json.getInt("code");
                } catch (Exception e) {
                    DcLogUtil.e(TAG, "POST " + url + " failed: " + e);
                    json = null;
                }
                deliver(json, response);
            }
        }, "DcHttp").start();
    }

    private static String send(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            byte[] bytes = body.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            int status = conn.getResponseCode();
            DcLogUtil.d(TAG, "POST " + url + " -> HTTP " + status);
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buf.write(chunk, 0, n);
                }
                return new String(buf.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static void deliver(final JSONObject json, final BaseJsonResponse response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (json == null) {
                        response.onFail(null);
                        response.onMessage(NETWORK_ERROR);
                    } else if (json.optInt("code") == 0) {
                        Object data = json.opt("data");
                        if (data instanceof JSONArray) {
                            response.onSuccess((JSONArray) data);
                        } else if (data instanceof JSONObject) {
                            response.onSuccess((JSONObject) data);
                        } else {
                            response.onSuccess(new JSONObject());
                        }
                    } else {
                        response.onFail(json);
                        String msg = json.optString("msg", "");
                        if (!msg.isEmpty()) {
                            response.onMessage(msg);
                        }
                    }
                } finally {
                    response.onComplete();
                }
            }
        });
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = e.getValue() == null ? "" : e.getValue();
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
