/*
 * Stand-in for Tencent YSDK's YSDKApi, the sign-in and billing entry point (YSDK is not served by
 * any registry). It keeps the user listener and one login record. login() signs in at once with
 * fresh tokens; recharge() and buyGoods() answer unpaid unless a test has called
 * setNextPayPaid(true). Every notify is posted to the main looper, never made inside the call.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public class YSDKApi {
    private static final String TAG = "YSDKApi-stand-in";
    /** The flag of a record asked for while nobody is signed in. */
    public static final int FLAG_NOT_LOGGED_IN = 3100;

    private static UserListener userListener;
    private static UserLoginRet record;
    private static int nextLoginFlag;
    private static boolean nextPayPaid;

    /** The coin count of the last recharge and the last goods bought, as the code asked for them. */
    public static String lastRechargeCount;
    public static PayBuyGoodsPara lastBuyGoods;

    /** Test hook: the next login answers this YSDK error flag instead of signing in. */
    public static void setNextLoginFlag(int flag) {
        nextLoginFlag = flag;
    }

    /** Test hook: the next recharge or buyGoods is paid. */
    public static void setNextPayPaid(boolean paid) {
        nextPayPaid = paid;
    }

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity);
    }

    public static void handleIntent(Intent intent) {
        Log.d(TAG, "handleIntent " + intent);
    }

    public static void setBuglyListener(BuglyListener listener) {
        Log.d(TAG, "setBuglyListener");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void getLoginRecord(UserLoginRet ret) {
        if (record != null) {
            ret.copyFrom(record);
        } else {
            ret.flag = FLAG_NOT_LOGGED_IN;
            ret.platform = ePlatform.None.val();
        }
    }

    public static void login(ePlatform platform) {
        final UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.val();
        if (nextLoginFlag != 0) {
            ret.flag = nextLoginFlag;
            nextLoginFlag = 0;
        } else {
            ret.flag = 0;
            ret.open_id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            ret.pf = platform == ePlatform.QQ ? "desktop_m_qq" : "desktop_m_wx";
            ret.pf_key = UUID.randomUUID().toString();
            ret.setTokens(UUID.randomUUID().toString(), UUID.randomUUID().toString());
            record = ret;
        }
        final UserListener listener = userListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.OnLoginNotify(ret);
                }
            }
        });
    }

    public static void logout() {
        record = null;
    }

    public static void buyGoods(PayBuyGoodsPara para, PayListener listener) {
        lastBuyGoods = para;
        notifyPay(listener);
    }

    public static void recharge(String zoneId, String count, boolean isCanChange, String remark, String ysdkExt,
                                PayListener listener) {
        lastRechargeCount = count;
        notifyPay(listener);
    }

    private static void notifyPay(final PayListener listener) {
        final PayRet ret = new PayRet();
        ret.ret = 0;
        ret.payState = nextPayPaid ? 0 : 1;
        nextPayPaid = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }
}
