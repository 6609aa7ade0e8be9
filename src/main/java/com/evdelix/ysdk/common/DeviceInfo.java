/*
 * Gathers the device and app details that go to the server with requests, through one instance
 * shared by the process. init must run first: it keeps the context that every lookup except
 * getDeviceName and getCurrentTimeZone reads, and before it those lookups throw a
 * NullPointerException. getExtraData calls the single lookups and packs their answers into a map
 * keyed by UnionCode.ServerParams names. getExtraDataUpdate adds the screen size to that map.
 */
package com.evdelix.ysdk.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.evdelix.ysdk.util.ApkInfo;
import com.evdelix.ysdk.util.Log;
import com.evdelix.ysdk.util.PreferenceUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The device's identity and details, sent with requests as extra_data. Ids that need a
 * permission the app lacks come back empty.
 */
public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();
    private static final String UUID_KEY = "device_uuid";

    private Context mContext;

    public static DeviceInfo getInstance() {
        return instance;
    }

    private DeviceInfo() {
    }

    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity given to
        // init is not held by this singleton.
        mContext = context.getApplicationContext();
    }

    /**
     * A random id made once and kept in the preferences.
     */
    public String getDeviceUUID() {
        // PreferenceUtil gives an empty string for a missing key, and that marks the first call.
        // Later calls read back the stored value, so the id stays the same until the app's
        // preferences are cleared.
        String uuid = PreferenceUtil.getString(mContext, UUID_KEY);
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            PreferenceUtil.putString(mContext, UUID_KEY, uuid);
        }
        return uuid;
    }

    public String getIMEI() {
        // Any exception is logged and the caller gets an empty string. A SecurityException from a
        // missing phone-state permission is one such exception.
        try {
            TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            Log.w("getIMEI: " + e);
            return "";
        }
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public String getLocalIpAddress() {
        try {
            // Walks the interfaces in enumeration order and returns the first address that is not
            // loopback and has 4 bytes, so IPv6 addresses (16 bytes) are skipped. A null
            // enumeration makes Collections.list throw, and the catch turns that into an empty
            // string.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.w("getLocalIpAddress: " + e);
        }
        return "";
    }

    public String getMACAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = networkInterface.getHardwareAddress();
                // Skips loopback and any interface whose hardware address is null or empty; the
                // first interface left wins.
                if (mac != null && mac.length > 0 && !networkInterface.isLoopback()) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : mac) {
                        // Masking with 0xff gives 0–255, so a byte of -1 prints as ff. The colon
                        // goes in only once a pair is written, which gives six bytes the form
                        // 02:00:0a:1b:2c:ff.
                        builder.append(builder.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
                    }
                    return builder.toString();
                }
            }
        } catch (Exception e) {
            Log.w("getMACAddress: " + e);
        }
        return "";
    }

    public HashMap<String, Object> getExtraData() {
        // Builds a new map on each call, so getExtraDataUpdate can add keys without changing later
        // results.
        HashMap<String, Object> data = new HashMap<>();
        data.put(UnionCode.ServerParams.DEVICE_ID, getDeviceUUID());
        data.put(UnionCode.ServerParams.DEVICE_NAME, getDeviceName());
        data.put(UnionCode.ServerParams.IMEI, getIMEI());
        data.put(UnionCode.ServerParams.ANDROID_ID, Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        data.put(UnionCode.ServerParams.OS_TYPE, "android");
        data.put(UnionCode.ServerParams.OS_VER, Build.VERSION.RELEASE);
        data.put(UnionCode.ServerParams.SDK_VER, SdkInfo.VERSION);
        data.put(UnionCode.ServerParams.PACKAGE_NAME, mContext.getPackageName());
        data.put(UnionCode.ServerParams.APPLICATION_VERSION, getVersionName());
        data.put(UnionCode.ServerParams.APP_NAME, getAppName());
        return data;
    }

    /**
     * The extra data with the screen size added.
     */
    public HashMap<String, Object> getExtraDataUpdate() {
        HashMap<String, Object> data = getExtraData();
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // The pixel counts come from the current display metrics and are stored as Integer values,
        // not strings.
        data.put(UnionCode.ServerParams.SCREEN_WIDTH, metrics.widthPixels);
        data.put(UnionCode.ServerParams.SCREEN_HEIGHT, metrics.heightPixels);
        return data;
    }

    public String getAppName() {
        return ApkInfo.getApkName(mContext);
    }

    public String getVersionName() {
        return ApkInfo.getApkVersion(mContext);
    }

    /**
     * Static and independent of the context, so it works before init.
     */
    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
