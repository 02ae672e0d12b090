// Stand-in for the analytics service the SDK reports to (not part of this project):
// records each call as a line (see getEvents) and logs it.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class AppLog {
    private static final String TAG = "AppLog";
    private static final List<String> EVENTS = new ArrayList<>();

    private AppLog() {
    }

    /** Records "init <appId> channel=... uri=... play=... autoStart=...". */
    public static void init(Context context, InitConfig config) {
        record("init " + config);
    }

    public static void onResume(Context context) {
        record("resume");
    }

    public static void onPause(Context context) {
        record("pause");
    }

    /** Records "user <id>", or "user cleared" for null. */
    public static void setUserUniqueID(String id) {
        record(id == null ? "user cleared" : "user " + id);
    }

    /** A copy of the lines recorded so far, oldest first. */
    public static List<String> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    static void record(String line) {
        synchronized (EVENTS) {
            EVENTS.add(line);
        }
        Log.i(TAG, line);
    }
}
