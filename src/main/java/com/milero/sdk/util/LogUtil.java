/*
 * Sends formatted messages to android.util.Log under one fixed tag. d, w, v and the Throwable
 * overload of e do nothing unless DEBUG is true, while i and the String overload of e always log.
 */
package com.milero.sdk.util;

import android.util.Log;

import com.milero.sdk.config.HttpConstants;

public class LogUtil {

    /**
     * Read once when the class loads, so later changes to the debug setting are not picked up.
     */
    public static final boolean DEBUG = HttpConstants.isDebug();

    private static void log(int type, String msg) {
        switch (type) {
            case Log.VERBOSE:
                Log.v("YP", msg);
                break;
            case Log.DEBUG:
                Log.d("YP", msg);
                break;
            case Log.INFO:
                Log.i("YP", msg);
                break;
            case Log.WARN:
                Log.w("YP", msg);
                break;
            case Log.ERROR:
                Log.e("YP", msg);
                break;
        }
    }

    private static String formatMessage(String message, Object... args) {
        // A null message logs as empty text. With no args the text passes through unformatted, so
        // a literal % needs no escaping. If formatting throws, the raw message is returned.
        if (message == null) {
            message = "";
        } else if (args != null && args.length > 0) {
            try {
                message = String.format(message, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return message;
    }

    public static void d(String message, Object... args) {
        if (DEBUG) {
            log(Log.DEBUG, formatMessage(message, args));
        }
    }

    public static void i(String message, Object... args) {
        log(Log.INFO, formatMessage(message, args));
    }

    public static void w(String message, Object... args) {
        if (DEBUG) {
            log(Log.WARN, formatMessage(message, args));
        }
    }

    public static void e(String message, Object... args) {
        log(Log.ERROR, formatMessage(message, args));
    }

    public static void dwithLine(String message, Object... args) {
        // Wraps the message in dashes before d formats it, so its placeholders still receive args;
        // e.g. "x= %s " with 5 logs "---------- x= 5  ----------".
        d(String.format("---------- %s ----------", message), args);
    }

    public static void v(String message, Object... args) {
        if (DEBUG) {
            log(Log.VERBOSE, formatMessage(message, args));
        }
    }

    public static void e(Throwable tr) {
        if (DEBUG) {
            tr.printStackTrace();
        }
    }
}
