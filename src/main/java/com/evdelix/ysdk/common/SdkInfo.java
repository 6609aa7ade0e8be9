/*
 * Singleton holding the SDK's app configuration, read from two sources: manifest meta-data through
 * the PackageManager, and the JSON asset chameleon/channel_config.json parsed into a YSDKConfig.
 * initSdk stores the first non-null Context and runs initCfg once; the meta-data getters,
 * getRotation and getPackageName use that stored context, so initSdk must come first. Each
 * meta-data getter checks its cache field, otherwise looks up the key and stores the result. A
 * null result is not cached and is looked up again on the next call, while getAppId and getGameId
 * store the text "null" for a missing key. Statistics reporting is a static on/off flag that
 * starts on.
 */
package com.evdelix.ysdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.Display;
import android.view.WindowManager;

import com.evdelix.ysdk.util.Log;
import com.evdelix.ysdk.util.Time;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * SDK信息的单例模式
 */
public class SdkInfo {
    public static final String CHANNEL_UNSET_DEFAULT_PREFIX = "UNSET";

    private static final String TAG = Constants.TAG;
    private static final String CONFIG_FILE_NAME = "channel_config.json";
    public static final String VERSION = "2.2.3";
    /**
     * Static and starts true; only enableStatistics and disableStatistics change it.
     */
    private static boolean isStatisticsEnable = true;
    /**
     * A path inside the APK's assets, opened through AssetManager; File.separator is "/" on
     * Android.
     */
    private static final String JSON_CONFIG_PATH = "chameleon" + File.separator + CONFIG_FILE_NAME;
    private static SdkInfo instance = new SdkInfo();
    private String gameChannelId;

    private static final String XML_JH_SIGN = "JH_SIGN";
    //注册签名
    private static final String XML_JH_SIGNUP_SIGN = "JH_SIGNUP_SIGN";
    private static final String XML_JH_APP_ID = "JH_APPID";
    private static final String XML_JH_APP_KEY = "JH_APPKEY";
    private static final String XML_JH_CHANNEL = "JUNHAI Channel";
    private static final String XML_JH_STATISTICS_ID = "JH_STATISTICS_ID";
    private static final String XML_GAME_ID = "GAME_ID";
    private static final String XML_PAY_SIGN = "PAY_SIGN";
    private static final String XML_JH_DEBUG = "JUNHAI_DEBUG";
    private static final String XML_CHANNEL_ID = "CHANNEL_ID";

    /**
     * These public aliases repeat Constants keys so callers can reach the same strings through
     * SdkInfo.
     */
    protected static final String TIME = Constants.HttpCommon.TIME_STAMP;
    public static final String SDK_VERSION = Constants.Sdk.SDK_VERSION;

    public static final String ANDROID_VERSION = Constants.OS.ANDROID_VERSION;
    public static final String ANDROID_SDK_LEVEL = Constants.OS.ANDROID_SDK_LEVEL;
    public static final String  IP_ADDRESS = Constants.OS.IP_ADDR;
    public static final String  IMEI = Constants.OS.IMEI;
    public static final String  DEVICE_ID = Constants.OS.DEVICE_ID;

    public static final String  GAME_ID = "game_id";
    public static final String  JH_SIGN = Constants.Sdk.JH_SIGN;
    /**
     * gameId, xmlChannel, signUpSign, appId and appKey are static caches, while statisticsId,
     * paySign and jhSign are instance fields; with a single instance both kinds behave alike.
     */
    private  static String gameId;
    private static String  xmlChannel;
    private static String signUpSign;

    private static String appId;
    private static String appKey;
    private  String statisticsId;
    private Context mContext;
    /**
     * Created with the instance; initCfg overwrites its fields from the JSON config.
     */
    private YSDKConfig mYsdkConfig= new YSDKConfig();
    private String mPackageName;
    private String paySign;
    private String jhSign;

    private SdkInfo() {
    }

    public static SdkInfo getInstance() {
        return instance;
    }

    /**
     * A null context is logged and leaves mContext unset, so a later call with a real context
     * still initializes. Once mContext is set, further contexts are ignored.
     */
    public void initSdk(Context context) {
        if (context == null) {
            Log.e(this.getClass().getSimpleName() + ", context is null");
        }else if(mContext == null){
            Log.d(this.getClass().getSimpleName() + ", init common sdk info");
            mContext = context;
            initCfg();
            Log.d(this.getClass().getSimpleName() + ", version: " + VERSION);
        }else{
            Log.d("SdkInfo 只初始化一次, 忽略重复调用");
        }
    }

    public void enableStatistics() {
        isStatisticsEnable = true;
    }

    public void disableStatistics() {
        isStatisticsEnable = false;
    }
    public boolean isStatisticsEnable() {
        return isStatisticsEnable;
    }

    /**
     * Unlike the other getters, this one checks for a missing context and returns null.
     * metaData.get plus String.valueOf turns a numeric value such as 100 into "100", but turns a
     * missing key into the text "null", which is then cached.
     */
    public String getAppId() {
        String retId = null;
        try {
            if (appId != null) {
                retId = appId;
            } else if (mContext == null) {
                Log.e("context is null");
            } else {
                ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                appId = String.valueOf(appInfo.metaData.get(XML_JH_APP_ID));
                retId = appId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return retId;
    }

    public String getAppKey() {
        String retKey = null;
        // Logs on every call, whether or not the value is cached.
        Log.d("getAppKey.....................................");
        try {
            if (appKey!= null) {
                retKey = appKey;
            }else{
                ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                        PackageManager.GET_META_DATA);
                // getString returns null for a key stored as a number. A null result is not
                // cached, so each later call repeats the lookup.
                appKey = appInfo.metaData.getString(XML_JH_APP_KEY);
                retKey = appKey;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return retKey;
    }

    public String getStatisticsId() {
        String retId = null;
        try {
            if (statisticsId != null) {
                retId = statisticsId;
            }else{
                ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                        PackageManager.GET_META_DATA);
                // Same pattern as getAppKey: only a non-null string is cached.
                statisticsId = appInfo.metaData.getString(XML_JH_STATISTICS_ID);
                retId = statisticsId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return retId;
    }

    public String getChannelId() {
        return getChannelFromXML();
    }

    public String getChannelFromXML() {

        String channel = null;
        try {
            if (xmlChannel != null) {
                channel = xmlChannel;
            } else {
                ApplicationInfo appInfo = mContext.getPackageManager()
                        .getApplicationInfo(mContext.getPackageName(),
                        PackageManager.GET_META_DATA);

                // A missing key makes get return null and toString throw; the catch below handles
                // that along with lookup failures.
                xmlChannel = appInfo.metaData.get(XML_JH_CHANNEL).toString();
                channel = xmlChannel;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("new version getChannelFromXML, NameNotFoundException. " + e.getMessage());
            // The fallback isn't cached, so each failing call builds "unset_" plus the current
            // unixTime, and two calls can return different values.
            channel = "unset_" + Time.unixTime();
        }
        return channel;
    }

    public String getJHSign() {
        // The local variable shadows the field, so the cache is read and written through
        // this.jhSign.
        String jhSign = null;
        try {
            if (this.jhSign != null) {
                jhSign = this.jhSign;
            } else {
                ApplicationInfo appInfo = mContext.getPackageManager()
                        .getApplicationInfo(mContext.getPackageName(),
                                PackageManager.GET_META_DATA);
                this.jhSign = appInfo.metaData.get(XML_JH_SIGN).toString();
                jhSign = this.jhSign;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("JH_SIGN meta-data not found: " + e.getMessage());
        }
        return jhSign;
    }

    //返回注册signUp签名
    public String getJHSignUpSign() {
        String signUpSign = null;
        try {
            if (this.signUpSign != null) {
                signUpSign = this.signUpSign;
            } else {
                ApplicationInfo appInfo = mContext.getPackageManager()
                        .getApplicationInfo(mContext.getPackageName(),
                                PackageManager.GET_META_DATA);
                // signUpSign is a static field reached through this, so the cached value is shared
                // by the class.
                this.signUpSign = appInfo.metaData.get(XML_JH_SIGNUP_SIGN).toString();
                signUpSign = this.signUpSign;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("JH_SIGNUP_SIGN meta-data not found: " + e.getMessage());
        }
        return signUpSign;
    }

    /**
     * Returns the default display's rotation from Display.getRotation, one of Surface.ROTATION_0
     * to ROTATION_270 (0 to 3). It needs initSdk to have set mContext.
     */
    public int getRotation(){
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return display.getRotation();
    }

    public String getGameId() {
        String retId = null;
        try {
            if (gameId != null) {
                retId = gameId;
            }else{
                ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                        PackageManager.GET_META_DATA);
                // String.valueOf on a missing key stores the text "null", which is non-null and so
                // stays cached.
                gameId =  String.valueOf(appInfo.metaData.get(XML_GAME_ID));
                retId = gameId;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("GameId meta-data not found: " + e.getMessage());
        }
        return retId;
    }


    public String getPaySign() {
        String paySign= null;
        try {
            if (this.paySign != null) {
                paySign = this.paySign;
            }else{
                ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                        PackageManager.GET_META_DATA);
                this.paySign = appInfo.metaData.getString(XML_PAY_SIGN);
                paySign = this.paySign;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("pay sign meta-date not found: " + e.getMessage());
        }
        return paySign;
    }

    /**
     * Uses the given context rather than mContext, so it works before initSdk, and reads the
     * manifest on every call. getBoolean returns false for a missing key, and any exception also
     * yields false.
     */
    public static boolean isDebugEnable(Context context) {
        boolean isDebugEnable = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            isDebugEnable = appInfo.metaData.getBoolean(XML_JH_DEBUG);
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("isDebugEnable error: " + e.getMessage());
        }
        return isDebugEnable;
    }

    /**
     * Called only once, from initSdk. Missing keys, or a missing or unreadable config, get
     * placeholder values, RATE defaults to 10, and IS_TEST defaults to true, so a config without
     * IS_TEST runs in test mode.
     */
    public void initCfg() {
        JSONObject json = getConfigJson();
        // getConfigJson returns null on any failure; an empty object makes every opt call below
        // return its fallback.
        if (json == null) json = new JSONObject();

        Log.d(">>>>>>read yyb json from assets" + json);

        mYsdkConfig.qqAppId = json.optString("QQ_APP_ID", "errorId");
        mYsdkConfig.qqAppKey = json.optString("QQ_APP_KEY", "errorKey");
        mYsdkConfig.wxAppId = json.optString("WX_APP_ID", "errorId");
        mYsdkConfig.wxAppKey = json.optString("WX_APP_KEY", "errorKey");
        mYsdkConfig.sxAppKey = json.optString("SX_APPKEY", "errorKey");
        mYsdkConfig.xwAppKey = json.optString("XW_APPKEY", "errorKey");
        // optInt also accepts a numeric string, so "RATE": "20" gives 20; a value that can't be
        // read as a number gives 10.
        mYsdkConfig.rate = json.optInt("RATE", 10);
        // optBoolean also accepts the strings "true" or "false", ignoring case.
        mYsdkConfig.isTest = json.optBoolean("IS_TEST",true);
        mYsdkConfig.isSingleVersion = json.optBoolean("IS_DANJI", false);
        mYsdkConfig.isAutoShowDialog = json.optBoolean("IS_AUTO_SHOW_DIALOG", false);

        Log.d(">>>>>read json file" + mYsdkConfig.toString());
    }

    public YSDKConfig getYsdkConfig(){
        return mYsdkConfig;
    }

    /**
     * Reads the whole asset line by line and joins the lines without separators. JSON never needs
     * whitespace between tokens, so a valid file parses the same. It returns null on a JSON, I/O
     * or other error, which initCfg turns into defaults.
     */
    final protected JSONObject getConfigJson() {
        try {
            InputStream inputStream = mContext.getAssets().open(JSON_CONFIG_PATH);
            Log.d("JSON_CONFIG_PATH: " + JSON_CONFIG_PATH );
            // Decodes the bytes as UTF-8 regardless of the platform default.
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder strBuilder = new StringBuilder();
            String temp;
            while ((temp = bufferReader.readLine()) != null) {
                strBuilder.append(temp);
            }
            bufferReader.close();
            Log.d("json from StringBuilder, json string: " + strBuilder.toString());

            return new JSONObject(strBuilder.toString());
        } catch (JSONException e) {
            Log.e("getConfigJson, JSONException. error=" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("getConfigJson, IOException. error=" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e){
            Log.e("getConfigJson, Exception. error=" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cached after the first call; needs mContext from initSdk.
     */
    public String getPackageName() {
        if (mPackageName == null) {
            mPackageName = mContext.getPackageName();
        }
        return mPackageName;
    }
}
