/*
 * One callback per SDK operation; each gets a YPCode, and login, order, pay and quit also get a
 * result value.
 */
package com.milero.sdk.cp.listener;

import com.milero.sdk.bean.UserInfo;
import com.milero.sdk.cp.YPCode;

/**
 * 游戏接入方实现的回调接口
 */
public interface YPSdkListener {

    void onInit(YPCode code);

    void onLogin(YPCode code, UserInfo userInfo);

    void onLogout(YPCode code);

    void onCreateOrder(YPCode code, String orderId);

    void onPay(YPCode code, String msg);

    void onQuit(YPCode code, String msg);
}
