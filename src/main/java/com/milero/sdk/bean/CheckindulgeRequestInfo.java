/*
 * Builds the anti-addiction check request from the common fields, the current user id and the
 * amount.
 */
package com.milero.sdk.bean;

import android.app.Activity;

import com.milero.sdk.manager.AccountManager;

import java.util.Map;

/**
 * 支付前的防沉迷检查请求参数
 */
public class CheckindulgeRequestInfo {

    public static Map<String, Object> buildParames(Activity activity, float amount) {
        Map<String, Object> map = CommonRequestInfo.commonParames(activity);
        map.put("user_id", AccountManager.get().getUid());
        map.put("amount", amount);
        // Signing comes last so the sign covers user_id and amount.
        return CommonRequestInfo.sign(map);
    }
}
