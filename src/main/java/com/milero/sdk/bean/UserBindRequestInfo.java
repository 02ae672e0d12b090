/*
 * Builds the bind-phone request; bind and unbind share one builder and differ only in the type
 * value.
 */
package com.milero.sdk.bean;

import android.content.Context;

import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.manager.VerifyCode;

import java.util.Map;

/**
 * 绑定手机请求参数
 */
public class UserBindRequestInfo {

    public static Map<String, Object> buildParames(Context context, String userName, String phone, String code) {
        return buildPhoneParames(context, userName, phone, code, VerifyCode.TYPE_BIND);
    }

    /**
     * 绑定、解绑共用：type 区分两种操作
     */
    static Map<String, Object> buildPhoneParames(Context context, String userName, String phone, String code, String type) {
        // Adds the logged-in user id plus name, phone and code to the common fields before
        // signing.
        Map<String, Object> map = CommonRequestInfo.commonParames(context);
        map.put("user_id", AccountManager.get().getUid());
        map.put("name", userName);
        map.put("phone", phone);
        map.put("code", code);
        // VerifyCode.TYPE_BIND when reached from buildParames here, TYPE_UNBIND when called from
        // UserUnbindRequestInfo.
        map.put("type", type);
        return CommonRequestInfo.sign(map);
    }
}
