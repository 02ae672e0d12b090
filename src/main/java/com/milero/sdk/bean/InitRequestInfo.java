/*
 * Builds the signed init request: the common fields plus app version, SDK version, adid and the
 * device OAID.
 */
package com.milero.sdk.bean;

import android.app.Activity;

import com.milero.sdk.YPApp;

import java.util.Map;

/**
 * 初始化（获取接口配置）请求参数
 */
public class InitRequestInfo {

    public static Map<String, Object> buildParames(Activity activity) {
        AppInfo appInfo = CommonRequestInfo.appInfo();
        Map<String, Object> map = CommonRequestInfo.commonParames(activity);
        map.put("ver", appInfo.getVersion());
        map.put("sdk_ver", appInfo.getSdkVersion());
        map.put("adid", appInfo.getAdid());
        // Holds an empty string unless the OAID was stored before this call.
        map.put("oaid", YPApp.moaid);
        return CommonRequestInfo.sign(map);
    }
}
