/*
 * Returns the running Android release name and its API level from Build.VERSION.
 */
package com.evdelix.ysdk.util;

import android.os.Build;

public class AndroidOSInfo {

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getAndroidSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
