/*
 * Reads the app's label, package name and versionName through the given context.
 */
package com.evdelix.ysdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkInfo {

    public static String getApkName(Context context) {
        // loadLabel gives a CharSequence, which String.valueOf turns into a plain String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getApkPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The versionName of the app, or an empty string when the package is not found.
     */
    public static String getApkVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null, and that case gets the same empty string as a missing
            // package.
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
