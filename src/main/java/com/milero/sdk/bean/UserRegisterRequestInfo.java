/*
 * Builds the two signed registration requests, which share name, password and adid and differ in
 * type and the phone fields.
 */
package com.milero.sdk.bean;

import android.content.Context;

import java.util.Map;

/**
 * 注册请求参数：快速注册（账号）或手机注册（手机号即账号，需验证码）
 */
public class UserRegisterRequestInfo {

    public static Map<String, Object> buildParames(Context context, String account, String password) {
        Map<String, Object> map = CommonRequestInfo.commonParames(context);
        map.put("name", account);
        map.put("password", password);
        // Quick registration sets type to account and carries no phone or code.
        map.put("type", "account");
        map.put("adid", CommonRequestInfo.appInfo().getAdid());
        return CommonRequestInfo.sign(map);
    }

    public static Map<String, Object> buildPhoneParames(Context context, String phone, String password, String code) {
        Map<String, Object> map = CommonRequestInfo.commonParames(context);
        // The phone number doubles as the account name, so the same string fills name and phone.
        map.put("name", phone);
        map.put("phone", phone);
        map.put("password", password);
        map.put("code", code);
        map.put("type", "phone");
        map.put("adid", CommonRequestInfo.appInfo().getAdid());
        return CommonRequestInfo.sign(map);
    }
}
