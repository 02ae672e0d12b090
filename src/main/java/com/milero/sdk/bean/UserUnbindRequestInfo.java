/*
 * Builds the unbind-phone request through the bind builder, passing VerifyCode.TYPE_UNBIND so only
 * the type value differs.
 */
package com.milero.sdk.bean;

import android.content.Context;

import com.milero.sdk.manager.VerifyCode;

import java.util.Map;

/**
 * 解绑手机请求参数
 */
public class UserUnbindRequestInfo {

    public static Map<String, Object> buildParames(Context context, String userName, String phone, String code) {
        return UserBindRequestInfo.buildPhoneParames(context, userName, phone, code, VerifyCode.TYPE_UNBIND);
    }
}
