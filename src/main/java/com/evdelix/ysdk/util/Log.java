/*
 * Forwards to android.util.Log at the debug, info, warn or error level.
 */
package com.evdelix.ysdk.util;

import com.evdelix.ysdk.common.Constants;

/**
 * The SDK's log facade: every line goes to the Android log under Constants.TAG.
 */
public class Log {

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null" before logging.
        android.util.Log.d(Constants.TAG, String.valueOf(msg));
    }

    /**
     * The only method that uses the caller's tag instead of Constants.TAG.
     */
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        android.util.Log.i(Constants.TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        android.util.Log.w(Constants.TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(Constants.TAG, String.valueOf(msg));
    }
}
