/*
 * Both log events share one builder that puts app, device, OS, user and, when known, role fields
 * into a JSONObject; unlike the map builders it adds no sign.
 */
package com.milero.sdk.bean;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.YPApp;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.util.DeviceUtil;

/**
 * 日志上报的 data：应用、设备、用户与角色信息，以 JSON 文本发送
 */
public class LogRequestInfo {

    /**
     * 启动日志
     */
    public static JSONObject buildRequestInfo(Context context) {
        return build(context, "start");
    }

    /**
     * 在线（心跳）日志
     */
    public static JSONObject buildAliveRequestInfo(Context context) {
        return build(context, "alive");
    }

    /**
     * The event name is the only field that differs between start and alive logs.
     */
    private static JSONObject build(Context context, String event) {
        AppInfo appInfo = CommonRequestInfo.appInfo();
        JSONObject data = new JSONObject();
        data.put("event", event);
        data.put("app_id", appInfo.getAppId());
        data.put("ver", appInfo.getVersion());
        data.put("sdk_ver", appInfo.getSdkVersion());
        data.put("adid", appInfo.getAdid());
        data.put("device", DeviceUtil.getUniqueID(context));
        data.put("oaid", YPApp.moaid);
        data.put("os", "android");
        data.put("os_ver", Build.VERSION.RELEASE);
        data.put("model", Build.MODEL);
        data.put("user_id", AccountManager.get().getUid());
        RoleInfo role = YPSdk.get().mRoleInfo;
        // Role fields appear only after the game has set a role; before that the log carries
        // user_id without them.
        if (role != null) {
            data.put("role_id", role.getRoleId());
            data.put("role_name", role.getRoleName());
            data.put("role_level", role.getRoleLevel());
            data.put("server_id", role.getServerId());
        }
        // Unix time in seconds, captured when the log is built.
        data.put("time", System.currentTimeMillis() / 1000);
        return data;
    }
}
