/*
 * Writes each YPSdkListener callback to events as one space-separated line, in call order. Tests
 * compare the whole list or read its last entry.
 */
package com.milero.example;

import com.milero.sdk.bean.UserInfo;
import com.milero.sdk.cp.YPCode;
import com.milero.sdk.cp.listener.YPSdkListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A game's SDK listener that writes down every callback, e.g. "login CODE_SUCCESS 10001".
 */
public class RecordingListener implements YPSdkListener {

    /**
     * Public and never cleared here; SdkTestCase creates a new listener for each test, so entries
     * from different tests do not mix.
     */
    public final List<String> events = new ArrayList<String>();

    public void onInit(YPCode code) {
        events.add("init " + code);
    }

    public void onLogin(YPCode code, UserInfo userInfo) {
        // With a null UserInfo only the code is written, as in "login CODE_FAIL"; otherwise the
        // user id follows after a space.
        events.add("login " + code + (userInfo == null ? "" : " " + userInfo.getUser_id()));
    }

    public void onLogout(YPCode code) {
        events.add("logout " + code);
    }

    public void onCreateOrder(YPCode code, String orderId) {
        // The order id is joined as it is, so a null id appears as the word "null".
        events.add("order " + code + " " + orderId);
    }

    public void onPay(YPCode code, String msg) {
        events.add("pay " + code + " " + msg);
    }

    public void onQuit(YPCode code, String msg) {
        events.add("quit " + code + " " + msg);
    }
}
