package com.evdelix.ysdk.util;

import android.content.Context;

public class PreferenceUtil {
    private static final String FILE_NAME = "evdelix_ysdk";

    /**
     * The stored value, or an empty string when none is stored.
     */
    public static String getString(Context context, String key) {
        // A stored empty string and a missing key read the same.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk later, but an immediate getString already sees the new value.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
