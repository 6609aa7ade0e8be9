package com.evdelix.ysdk.util;

public class Time {

    /**
     * Seconds since the epoch, as a string.
     */
    public static String unixTime() {
        // Integer division truncates: 12999 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
