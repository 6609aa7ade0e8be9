/*
 * Singleton entry point that the host calls with an Activity. init stores that Activity in a
 * static field, initializes the SdkInfo and DeviceInfo singletons and reports Init.INIT_OK; later
 * calls are ignored. The getters then delegate to SdkInfo (ids, keys, channel), DeviceInfo (device
 * id, IMEI, name, IP, MAC), ApkInfo and AndroidOSInfo, or read manifest meta-data directly and
 * cache the string in an instance field. init must run first, because the device getters use
 * deviceInfo and the meta-data and APK getters use context, and both are null until then.
 */
package com.evdelix.ysdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evdelix.ysdk.iapi.ICallback;
import com.evdelix.ysdk.iapi.ISDKManager;
import com.evdelix.ysdk.iapi.IUnionSDK;
import com.evdelix.ysdk.util.AndroidOSInfo;
import com.evdelix.ysdk.util.ApkInfo;
import com.evdelix.ysdk.util.Log;

public class SDKManager implements ISDKManager, IUnionSDK {

    /**
     * Created eagerly at class load, so getInstance needs no locking and returns this one object.
     */
    private static SDKManager ourInstance = new SDKManager();

    private static String TAG = Constants.TAG;

    public static SDKManager getInstance() {
        return ourInstance;
    }

    private SDKManager() {
    }

    /**
     * Static and set once by init; whether it is null is what marks the manager as initialized.
     */
    private static Activity context;
    private static DeviceInfo deviceInfo;


    private static final String ANALYSIS_ID = "JH_ANALYSIS_ID";
    private String analysisId;
    private static final String XML_JH_STATISTICS_ID = "JH_STATISTICS_ID";
    private static final String XML_JH_APP_ID = "JH_APPID";
    private static final String XML_JH_CHANNEL = "JUNHAI Channel";
    private static final String XML_JH_APP_KEY = "JH_APPKEY";

    private static final String GAME_CHANNEL_ID = "JH_GAME_CHANNEL_ID";
    private static final String UNION_APP_KEY = "JH_APPKEY";

    private static final String SDK_VERSION = "1.0.2.0";
    private String gameChannelId;
    private String unionAppKey;

    private final static String CHANNEL_ID_FILE_NAME = "channel_id.dat";
    private final static String CHANNEL_ID_DIR_PREFIX = "junhai";

    private static SdkInfo sdkInfo;

    private static final String CHANNEL_UNSET_DEFAULT_PREFIX = "UNSET";
    private static String channelId;

    // 只在第一次调用时初始化
    @Override
    public void init(Activity activity, ICallback callback) {
            // Only the first call does work and fires the callback. A repeated call only logs, and
            // its callback is not invoked.
            if(context == null) {
            Log.i("union sdk init");
            Log.i("version: " + SDK_VERSION);

            // Assigns the static field through this; the private constructor keeps it to a single
            // instance.
            this.context = activity;
            // initSdk gives SdkInfo the context its own getters need; getAppId, getAppKey and the
            // others below rely on it.
            SdkInfo.getInstance().initSdk(context);
            sdkInfo = SdkInfo.getInstance();
            deviceInfo = DeviceInfo.getInstance();
            deviceInfo.init(context);
            // A null callback is allowed, and initialization still happens.
            if (callback != null) {
                callback.onFinished(Constants.Init.INIT_OK, null);
            }
        } else {
            Log.d("SDKManager init 不重复初始化");
        }

    }

    @Override
    public String getAppId() {
        return SdkInfo.getInstance().getAppId();
    }

    @Override
    public String getAppKey() {
        return SdkInfo.getInstance().getAppKey();
    }

    @Override
    public String getStatisticsId() {
        return SdkInfo.getInstance().getStatisticsId();
    }

    @Override
    public String getChannelId() {
        return SdkInfo.getInstance().getChannelId();
    }

    public String getDeviceId() {
        return deviceInfo.getDeviceUUID();
    }

    public String getIMEI() {
        return deviceInfo.getIMEI();
    }

    public String getApkPackageName() {
        return ApkInfo.getApkPackageName(context);
    }

    public String getApkVersion() {
        return ApkInfo.getApkVersion(context);
    }


    public String getDeviceName() {
        return deviceInfo.getDeviceName();
    }

    public String getLocalIpAddress() {
        return deviceInfo.getLocalIpAddress();
    }

    public String getMACAddress() {
        return deviceInfo.getMACAddress();
    }

    public String getAndroidVersion() {
        return AndroidOSInfo.getAndroidVersion();
    }

    public String getAndroidSDKLevel() {
        // Appending "" converts AndroidOSInfo's SDK level into text.
        return AndroidOSInfo.getAndroidSDKInt() + "";
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Static and takes its own Context, so it works before init. It reads the flag from the
     * manifest on every call.
     */
    public static boolean isDebugEnable(Context context) {
        return SdkInfo.isDebugEnable(context);
    }


    public String getGameChannelId() {
        // getMetaData never returns null, so the first lookup is cached even when it produced ""
        // or "0", and later calls don't look again.
        if (gameChannelId == null ) {
            gameChannelId = this.getMetaData(GAME_CHANNEL_ID);
        }
        return gameChannelId;
    }

    public String getUnionAnalysisId() {
        if (analysisId == null ) {
            analysisId = this.getMetaData(ANALYSIS_ID);
        }
        return analysisId;
    }

    public String getUnionAppKey() {
        if (unionAppKey == null ) {
            unionAppKey = this.getMetaData(UNION_APP_KEY);
        }
        return unionAppKey;
    }

    // 字符串值不存在时退回到整数值
    private String getMetaData(String keyName) {
        // Example of the fallback: a key declared as an integer, say 1024, makes getString return
        // null, then getInt gives 1024 and the result is "1024". A missing key also reaches
        // getInt, which gives 0, so the result is "0". A failed package lookup or an absent
        // meta-data bundle gives "".
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return "";
        }

        String result = "";
        if (null != applicationInfo.metaData) {
            result = applicationInfo.metaData.getString(keyName);
            if (result == null) {
                result = String.valueOf(this.getIntegerMetaData(keyName));
            }
        } else {
            Log.w("sdkinfo metaData is null");
        }
        return result;
    }

    /**
     * Queries the package manager again instead of reusing the caller's ApplicationInfo. It
     * returns -1 when the package lookup fails or there is no meta-data bundle, but 0 when the
     * bundle lacks the key, since Bundle.getInt defaults to 0.
     */
    private Integer getIntegerMetaData(String keyName) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return -1;
        }
        Integer result = -1;
        if (null != applicationInfo.metaData) {
            result = applicationInfo.metaData.getInt(keyName);
        } else {
            Log.w("sdkinfo metaData is null");
        }

        return result;
    }


}
