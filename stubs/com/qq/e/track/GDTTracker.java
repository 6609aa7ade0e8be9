/*
 * Stand-in for the GDT action tracker (an ad service, not rebuilt here): it only logs.
 */
package com.qq.e.track;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GDTTracker {
    private static final String TAG = "GDTTracker-stand-in";

    public static void onSessionStart(Activity activity) {
        Log.d(TAG, "onSessionStart");
    }

    public static void onSessionEnd(Activity activity) {
        Log.d(TAG, "onSessionEnd");
    }

    public static void logEvent(Context context, String event) {
        Log.d(TAG, "logEvent " + event);
    }
}
