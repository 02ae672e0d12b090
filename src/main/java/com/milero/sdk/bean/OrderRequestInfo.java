/*
 * Builds the signed maps for opening the payment page and for querying coupons, each on top of the
 * common fields and the current user id.
 */
package com.milero.sdk.bean;

import android.content.Context;

import com.milero.sdk.YPApp;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.manager.AccountManager;

import java.util.Map;

/**
 * 支付页面与优惠券请求参数
 */
public class OrderRequestInfo {

    public static Map<String, Object> buildRequestInfo(Context context, float amount, String cpOrderId,
                                                       String productName, int payType, String serverId) {
        Map<String, Object> map = CommonRequestInfo.commonParames(context);
        map.put("user_id", AccountManager.get().getUid());
        map.put("amount", amount);
        map.put("cp_order_id", cpOrderId);
        map.put("product_name", productName);
        map.put("pay_type", payType);
        map.put("server_id", serverId);
        // role_id is added only when a role has been set; server_id comes from the caller, not
        // from the role.
        RoleInfo role = YPSdk.get().mRoleInfo;
        if (role != null) {
            map.put("role_id", role.getRoleId());
        }
        return CommonRequestInfo.sign(map);
    }

    public static Map<String, Object> buildCouponRequestInfo(float money, int type) {
        // Uses the Application as Context since none is passed in, so it relies on
        // YPApp.getInstance having been set.
        Map<String, Object> map = CommonRequestInfo.commonParames(YPApp.getInstance());
        map.put("user_id", AccountManager.get().getUid());
        map.put("money", money);
        map.put("type", type);
        return CommonRequestInfo.sign(map);
    }
}
