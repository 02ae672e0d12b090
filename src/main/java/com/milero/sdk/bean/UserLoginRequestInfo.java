/*
 * Builds the signed account-password login request from the common fields.
 */
package com.milero.sdk.bean;

import android.app.Activity;

import java.util.Map;

/**
 * 账号密码登录请求参数，账号放在 name 中
 */
public class UserLoginRequestInfo {

    public static Map<String, Object> buildParames(Activity activity, String account, String password) {
        Map<String, Object> map = CommonRequestInfo.commonParames(activity);
        map.put("name", account);
        map.put("password", password);
        // adid comes from AppInfo and is empty when the SDK has no AppInfo yet.
        map.put("adid", CommonRequestInfo.appInfo().getAdid());
        return CommonRequestInfo.sign(map);
    }
}
