/*
 * Shared helpers behind the request builders: commonParames starts the map, the caller adds its
 * own fields, and sign adds a digest over all of them keyed by appKey.
 */
package com.milero.sdk.bean;

import android.content.Context;

import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.util.DecryptUtil;
import com.milero.sdk.util.DeviceUtil;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：除 sign 外的参数按键名排序拼成 k1=v1&k2=v2，末尾接 appKey，取 MD5（小写十六进制）
 */
public class CommonRequestInfo {

    public static String createSign(Map<String, Object> map) {
        StringBuilder builder = new StringBuilder();
        // Copying into a TreeMap sorts keys by natural string order whatever map the caller
        // passes; e.g. {time=5, app_id=7} with appKey K hashes "app_id=7&time=5K".
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(map).entrySet()) {
            // Null values are left out, and so is sign itself, so signing an already signed map
            // again gives the same value.
            if ("sign".equals(entry.getKey()) || entry.getValue() == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        builder.append(appInfo().getAppKey());
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return DecryptUtil.byte2hex(md5.digest(builder.toString().getBytes("UTF-8")));
        } catch (Exception e) {
            // Any digest or encoding failure surfaces as an unchecked IllegalStateException rather
            // than an unsigned request.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 接入方的应用信息；初始化失败时为空值，请求照常发出，由服务端拒绝
     */
    static AppInfo appInfo() {
        AppInfo appInfo = YPSdk.get().getAppInfo();
        return appInfo != null ? appInfo : new AppInfo("", "", false, "", "", "");
    }

    /**
     * 每个请求都带的参数：应用、设备、时间
     */
    static Map<String, Object> commonParames(Context context) {
        Map<String, Object> map = new TreeMap<String, Object>();
        map.put("app_id", appInfo().getAppId());
        map.put("device", DeviceUtil.getUniqueID(context));
        // Unix time in seconds.
        map.put("time", System.currentTimeMillis() / 1000);
        return map;
    }

    static Map<String, Object> sign(Map<String, Object> map) {
        map.put("sign", createSign(map));
        return map;
    }
}
