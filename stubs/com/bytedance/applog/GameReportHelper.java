// Stand-in for the analytics service the SDK reports to (not part of this project):
// game events, recorded through AppLog (see AppLog.getEvents).
package com.bytedance.applog;

public final class GameReportHelper {
    private GameReportHelper() {
    }

    /** Records "purchase type=... name=... id=... num=... channel=... currency=... success=... amount=...". */
    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        AppLog.record("purchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " success=" + isSuccess + " amount=" + amount);
    }

    /** Records "login", "login <method>", plus " fail" when not successful. */
    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.record(line("login", method, isSuccess));
    }

    /** Records e.g. "register quick" or "register phone", plus " fail" when not successful. */
    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.record(line("register", method, isSuccess));
    }

    private static String line(String event, String method, boolean isSuccess) {
        String line = event;
        if (method != null && !method.isEmpty()) {
            line += " " + method;
        }
        return isSuccess ? line : line + " fail";
    }
}
