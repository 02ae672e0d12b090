/*
 * Builds the signed password-reset request; it adds no user_id and names the account through name
 * and phone instead.
 */
package com.milero.sdk.bean;

import android.content.Context;

import com.milero.sdk.manager.VerifyCode;

import java.util.Map;

/**
 * 找回（重置）密码请求参数：账号为绑定的手机号
 */
public class UserFindPasswdRequestInfo {

    public static Map<String, Object> buildParames(Context context, String account, String password, String code) {
        Map<String, Object> map = CommonRequestInfo.commonParames(context);
        // The same account string fills both name and phone.
        map.put("name", account);
        map.put("phone", account);
        map.put("password", password);
        map.put("code", code);
        map.put("type", VerifyCode.TYPE_RESET_PASSWD);
        return CommonRequestInfo.sign(map);
    }
}
