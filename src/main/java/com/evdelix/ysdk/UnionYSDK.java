/*
 * Connects a game's activity lifecycle, login, logout and purchase calls to the Tencent YSDK
 * through one shared instance. Login first reads YSDK's stored login record. With a QQ or WeChat
 * record it goes straight to a server-side second login through YsdkRepository. Otherwise it shows
 * a picker, and the outcome arrives later in UnionUserListener.OnLoginNotify. onLoginRsp stores
 * the user info that buy later hands to PayAgent and wires the floating window's logout to the
 * game's logout callback. The canCallback flag is cleared by logout and set again by a picker
 * choice, and it decides whether a success notice leads to a second login or to another logout.
 */
package com.evdelix.ysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.evdelix.ysdk.common.PayUserInfo;
import com.evdelix.ysdk.common.SDKManager;
import com.evdelix.ysdk.common.SdkInfo;
import com.evdelix.ysdk.common.YSDKConfig;
import com.evdelix.ysdk.floatwindow.YsdkFloatManager;
import com.evdelix.ysdk.floatwindow.YsdkFloatServer;
import com.evdelix.ysdk.iapi.IUnionYSDK;
import com.evdelix.ysdk.iapi.YUnionCallBack;
import com.evdelix.ysdk.model.YsdkRepository;
import com.evdelix.ysdk.model.entity.LoginEntity;
import com.evdelix.ysdk.pay.PayAgent;
import com.evdelix.ysdk.pay.PayDanjiManager;
import com.evdelix.ysdk.ui.YybLoginDialog;
import com.evdelix.ysdk.util.Log;
import com.qq.e.track.GDTTracker;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class UnionYSDK implements IUnionYSDK {
    // 用户信息
    private PayUserInfo unionUserInfo;

    /**
     * Set when a WeChat login fails (flags 2002 to 2004) and cleared by wxErrorShow only when it
     * actually re-shows the picker.
     */
    private boolean wxChatLoginFail = false;
    /**
     * False after any logout, so a success notice arriving then makes YSDK log out again instead
     * of starting a second login; the QQ and WeChat picker buttons set it back to true.
     */
    private boolean canCallback = true;
    /**
     * Last activity seen by onCreate or onNewIntent; the inner callbacks use it for toasts, second
     * login requests and the retry login.
     */
    private Activity mActivity;
    private YsdkFloatManager mFloatManager;
    /**
     * The caller's login callback, saved by login so mInnerCallback can forward results to it and
     * reuse it when it retries.
     */
    private YUnionCallBack<LoginEntity> mUnionCallBack;
    private YSDKConfig mYsdkConfig;
    // 注销回调
    private LogoutInnerCallback logoutInnerCallback;


    /**
     * The instance is created the first time Holder is touched, and JVM class initialisation runs
     * that only once.
     */
    public static UnionYSDK getInstance() {
        return Holder.unionYSDK;
    }


    static class Holder {
        static UnionYSDK unionYSDK = new UnionYSDK();
    }

    @Override
    public void onCreate(Activity activity) {
        // YSDK is created and handed the launching intent before anything else, so a launch from
        // QQ or WeChat reaches YSDK with that intent.
        YSDKApi.onCreate(activity);
        YSDKApi.handleIntent(activity.getIntent());
        YSDKApi.setBuglyListener(new UnionBuglyListener());// 设置Bugly信息上报回调
        SDKManager.getInstance().init(activity, null);
        mActivity = activity;
        mYsdkConfig = SdkInfo.getInstance().getYsdkConfig();

        // The float manager exists only after onCreate; onResume, onPause, onDestroy, onLoginRsp
        // and logout dereference it, so calling them first throws NullPointerException.
        mFloatManager = new YsdkFloatManager(mActivity);
    }

    @Override
    public void onResume(Activity activity) {
        // Starts the GDT session that onPause ends with onSessionEnd.
        GDTTracker.onSessionStart(activity);
        YSDKApi.onResume(activity);
        mFloatManager.show();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        mActivity = activity;
        // YSDK is created again for the new activity before the new intent is handled.
        YSDKApi.onCreate(activity);
        YSDKApi.handleIntent(intent);
    }

    @Override
    public void onRestart(Activity activity) {
        YSDKApi.onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        GDTTracker.onSessionEnd(activity);
        YSDKApi.onPause(activity);
        mFloatManager.hide();
    }

    @Override
    public void onStop(Activity activity) {
        YSDKApi.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        YSDKApi.onDestroy(activity);
        mFloatManager.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoginRsp(Context context, PayUserInfo userInfo) {
        this.unionUserInfo = userInfo;
        Log.d("onLoginRsp:" + unionUserInfo);
        String platform;
        // Any platform other than QQ is labelled as WeChat, including None when YSDK reports no
        // valid login record.
        if (getPlatform() == ePlatform.QQ)
            platform = "QQ";
        else
            platform = "微信";
        // A logout from the floating window goes through logoutInnerCallback; if setLogoutCallBack
        // was never called, the tap does nothing here.
        mFloatManager.setUserInfo(platform, new YsdkFloatServer.OnLogoutListener() {
            @Override
            public void onLogout() {
                if (logoutInnerCallback != null) {
                    logoutInnerCallback.onSuccess(null);
                }
            }
        });

        mFloatManager.show();
        //登录后获取
        YsdkRepository.payExtraCallCacheSign(mActivity,null);

    }

  
    @Override
    public void setLogoutCallBack(YUnionCallBack unionCallBack) {
        Log.d("UnionSDK setLogoutCallBack");
        // Rejected up front because LogoutInnerCallback calls the wrapped callback without a null
        // check.
        if (unionCallBack == null) {
            throw new RuntimeException("UnionSDK logout fail,UnionCallBack can not be null");
        }
        logoutInnerCallback = new LogoutInnerCallback(unionCallBack);
    }

    @Override
    public void login(Activity activity, YUnionCallBack<LoginEntity> callBack) {
        Log.d("YSDK login start");
        mUnionCallBack = callBack;
        // 设置用户信息回调,需要在调用登录前调用
        YSDKApi.setUserListener(new UnionUserListener(activity, callBack));
        // A stored QQ or WeChat record skips the picker: its open id and token are sent for second
        // login, and the result returns through mInnerCallback. getPlatform reads the record
        // afresh on each call.
        if (getPlatform() == ePlatform.QQ || getPlatform() == ePlatform.WX) {
            UserLoginRet ret = new UserLoginRet();
            YSDKApi.getLoginRecord(ret);
            secondLogin(mInnerCallback, ret);
        } else {
            Log.d("YSDK dialog login");
            showLoginDialog(activity);
        }
    }

    /**
     * Forwards second-login results to the caller. On failure code -1 it logs out, clears the
     * user, resets the float window, blocks callbacks and calls login again, which shows the
     * picker if YSDK then reports no record.
     */
    private YUnionCallBack<LoginEntity> mInnerCallback = new YUnionCallBack<LoginEntity>() {
        @Override
        public void onSuccess(LoginEntity loginEntity) {
            if (mUnionCallBack != null)
                mUnionCallBack.onSuccess(loginEntity);
        }

        @Override
        public void onFailure(int code, String msg) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            if (mUnionCallBack != null) {
                mUnionCallBack.onFailure(code, msg);
            }
            if (code == -1) {
                // 发生错误，注销重新登录
                YSDKApi.logout();
                unionUserInfo = null;
                mFloatManager.reset();
                // Stays false until a picker button is pressed, so a success notice that arrives
                // before that causes another logout.
                canCallback = false;
                login(mActivity, mUnionCallBack);
            }
        }
    };

    /**
     * Shows the picker only when the config enables auto-show; with auto-show off the flag stays
     * true.
     */
    private void wxErrorShow(Activity activity) {
        if (wxChatLoginFail && (mYsdkConfig != null) && (mYsdkConfig.isAutoShowDialog)) {
            showLoginDialog(activity);
            wxChatLoginFail = false;
        }
    }

    /**
     * Same config check as wxErrorShow, but with no flag, so it re-shows the picker after every
     * failure that calls it.
     */
    private void reShowLoginDialog(Activity activity) {
        if (mYsdkConfig != null && mYsdkConfig.isAutoShowDialog)
            showLoginDialog(activity);
    }


    /**
     * Cancelling the picker opens a confirmation dialog that cannot be cancelled. "继续游戏" reopens
     * the picker, and "退出游戏" ends the process with System.exit(0).
     */
    private void showLoginDialog(final Activity activity) {
        final YybLoginDialog yybLoginDialog = new YybLoginDialog.Builder(activity).setQqLoginListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击qq
                dialog.dismiss();
                YSDKApi.login(ePlatform.QQ);
                // Lets the next success notice from OnLoginNotify start a second login again.
                canCallback = true;
            }
        }).setWxLoginListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击wx
                dialog.dismiss();
                YSDKApi.login(ePlatform.WX);
                canCallback = true;
            }
        }).setCancelable(true).create();

        final AlertDialog exitDialog = new AlertDialog.Builder(activity).setMessage("要退出游戏吗？")
                .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                }).setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        yybLoginDialog.show();
                    }
                }).setCancelable(false).create();

        yybLoginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                exitDialog.show();
            }
        });
        yybLoginDialog.show();
    }

    /**
     * Receives YSDK's asynchronous login, wake-up and relation notices. loginCallback is the
     * caller's own callback, not mInnerCallback, so the -1 failures reported here never trigger
     * mInnerCallback's logout and retry.
     */
    private class UnionUserListener implements UserListener {
        private Activity activity;
        private YUnionCallBack loginCallback;

        public UnionUserListener(Activity activity, YUnionCallBack callBack) {
            this.activity = activity;
            this.loginCallback = callBack;
        }

        /**
         * 当拉起微信或者手Q进行授权登录时返回的入口
         *
         * @param ret 登录接口的返回码，结构为{@link UserLoginRet}
         */
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            Log.d(getClass().getSimpleName() + " OnLoginNotify called");
            // Flag -1 has no break. It reports a failure and then falls into the QQ branch, which
            // reports a second failure, shows the toast and re-shows the picker.
            switch (ret.flag) {
                case -1:
                    Log.e("YSDK login failed");
                    loginCallback.onFailure(-1, null);
                    // 继续执行下面手Q登录失败的处理
                case 1001:
                case 1002:
                case 1003://手Q登录失败
                    Log.e("YSDK login failed");
                    Toast.makeText(activity, "QQ登录失败", Toast.LENGTH_LONG).show();
                    loginCallback.onFailure(-1, null);
                    UnionYSDK.this.reShowLoginDialog(mActivity);
                    break;
                case 0:// 登录成功
                    Log.d("YSDK login Success");
                    Log.d("canCallback:" + canCallback);

                    // A second login runs only while no user info is stored and callbacks are
                    // allowed. With user info already stored and canCallback true, the notice is
                    // ignored.
                    if (UnionYSDK.this.unionUserInfo == null && canCallback) {
                        secondLogin(loginCallback, ret);
                    } else {
                        if (!canCallback) {//注销后登录时不回调
                            YSDKApi.logout();
                            return;
                        }
                    }
                    break;
                // Unlike flag 2000, a missing QQ client does not re-show the picker.
                case 1004://手机未安装手Q
                    Log.e("YSDK login failed");
                    Toast.makeText(activity, "还没有安装QQ客户端哦，不能使用QQ登录", Toast.LENGTH_LONG).show();
                    loginCallback.onFailure(-1, null);
                    break;
                case 1005:
                    Log.e("YSDK login failed");
                    Toast.makeText(activity, "手机手Q版本太低，请升级后重试", Toast.LENGTH_LONG).show();
                    loginCallback.onFailure(-1, null);
                    break;
                case 2000:
                    Log.e("YSDK login failed");
                    Toast.makeText(activity, "还没有安装微信客户端哦，不能使用微信登录", Toast.LENGTH_LONG).show();
                    loginCallback.onFailure(-1, null);
                    reShowLoginDialog(mActivity);
                    break;
                case 2001:
                    Log.e("YSDK login failed");
                    Toast.makeText(activity, "手机微信版本太低，请升级后重试", Toast.LENGTH_LONG).show();
                    loginCallback.onFailure(-1, null);
                    break;
                case 2002:
                case 2003:
                case 2004:// 微信登录失败
                    Log.e("YSDK login failed");
                    Toast.makeText(activity, "微信登录失败", Toast.LENGTH_LONG).show();
                    loginCallback.onFailure(-1, null);
                    // The flag is set first because wxErrorShow clears it only when it shows the
                    // picker.
                    UnionYSDK.this.wxChatLoginFail = true;
                    wxErrorShow(activity);
                    break;
                case 3100:
                    Log.e("YSDK login failed");
                    Toast.makeText(activity, "您尚未登录或者之前的登录已过期，请重试", Toast.LENGTH_LONG).show();
                    loginCallback.onFailure(-1, null);
                    break;
                case 3101:
                    Log.e("YSDK login failed");
                    Toast.makeText(activity, "您的账号没有进行实名认证，请实名认证后重试", Toast.LENGTH_LONG).show();
                    loginCallback.onFailure(-1, null);
                    break;
                default:
                    break;
            }
        }

        /**
         * Wake-up notices are ignored; incoming intents are only passed on to YSDK in onCreate and
         * onNewIntent.
         */
        @Override
        public void OnWakeupNotify(WakeupRet wakeupRet) {
        }

        @Override
        public void OnRelationNotify(UserRelationRet relationRet) {
            Log.d(getClass().getSimpleName() + " OnRelationNotify called");
            // A null or empty friend list counts as a login failure with code -1.
            if (relationRet.persons != null && relationRet.persons.size() > 0) {
                Log.e("relationRet.persons is good");
            } else {
                Log.e("relationRet.persons is bad");
                loginCallback.onFailure(-1, null);
            }
        }
    }

    /**
     * The platform comes from YSDK's current login record. Anything other than QQ, including None,
     * is sent as the WeChat platform.
     */
    private void secondLogin(YUnionCallBack<LoginEntity> callback, UserLoginRet ret) {
        if (getPlatform() == ePlatform.QQ) {
            YsdkRepository.secondLoginRequest(mActivity, ret.open_id, ret.getAccessToken(), YsdkRepository.QQ_PLATFORM, callback);
        } else {
            YsdkRepository.secondLoginRequest(mActivity, ret.open_id, ret.getAccessToken(), YsdkRepository.WECHAT_PLATFORM, callback);
        }

    }

    /**
     * The activity is unused and the callback is optional. Clearing unionUserInfo makes later buy
     * calls pass null user info to PayAgent.
     */
    @Override
    public void logout(Activity activity, YUnionCallBack callBack) {
        YSDKApi.logout();
        unionUserInfo = null;
        mFloatManager.reset();
        canCallback = false;
        if (callBack != null) {
            callBack.onSuccess(null);
        }

    }


    /**
     * Same path as the floating window's logout: a local logout, then the game's logout callback.
     */
    public void innerLogout() {
        Log.d("innerLogout");
        if (logoutInnerCallback != null) {
            logoutInnerCallback.onSuccess(null);
        }
    }

    /**
     * 注销时的回调
     */
    public class LogoutInnerCallback implements YUnionCallBack {
        private YUnionCallBack unionCallBack;

        public LogoutInnerCallback(YUnionCallBack unionCallBack) {
            this.unionCallBack = unionCallBack;
        }

        @Override
        public void onSuccess(Object t) {
            Log.d("LogoutInnerCallback onSuccess");
            // Logs out locally before notifying the game, so the game's callback sees the cleared
            // user and the reset float window.
            UnionYSDK.this.logout(null, null);
            unionCallBack.onSuccess(null);
        }

        @Override
        public void onFailure(int code, String msg) {
            Log.d("LogoutInnerCallback onFailure : " + msg);
            unionCallBack.onFailure(code, msg);
        }
    }

    @Override
    public void buy(Activity activity, String orderId, String roleId, String roleName, String serverID, String productName,
                    String productID, String extraInfo, int buyAmount, int productPrice, String callBackUrl, YUnionCallBack cb) {

        // Passes the user info from the latest onLoginRsp, which is null before login and after
        // logout.
        PayAgent.getInstance().setPayUserInfo(unionUserInfo);
        PayAgent.getInstance().switchPayment(activity, orderId, roleId, roleName, serverID, productName, productID, extraInfo, buyAmount, productPrice, callBackUrl, cb);
    }

    public void buyGoods(Activity activity, String orderId, String roleId, String roleName, String serverID, String productName,
                         String productID, String extraInfo, int buyAmount, int productPrice, String callBackUrl, YUnionCallBack cb) {

        // Only the order, product, amount, price and extra info reach PayDanjiManager; the role,
        // server and callback URL are not passed.
        PayDanjiManager.buyGoods(orderId, productID, productName, extraInfo, buyAmount, productPrice, extraInfo, cb);
    }

    /**
     * For example, a unit of "gold" with changeCount 100 becomes buy with productName and
     * productID both "gold" and buyAmount 100. isDirect is not used.
     */
    @Override
    public void charge(Activity activity, String orderId, String roleId, String roleName, String serverID, String unit, String extraInfo,
                       int changeCount, int price, boolean isDirect, String callBackUrl, YUnionCallBack cb) {
        // The currency unit stands as product name and id; the count of currency is the amount.
        buy(activity, orderId, roleId, roleName, serverID, unit, unit, extraInfo, changeCount, price, callBackUrl, cb);
    }

    /**
     * Leaving the game is handled inside showLoginDialog's exit confirmation, not here.
     */
    @Override
    public void exit() {
    }

    /**
     * Queries YSDK's login record on every call. A non-zero flag maps to ePlatform.None, so login
     * and getPlatform callers treat that as no usable record.
     */
    public ePlatform getPlatform() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        // flag 为 0 表示有有效的登录记录
        return ret.flag == 0 ? ePlatform.getEnum(ret.platform) : ePlatform.None;
    }

    /**
     * Adds no text to Bugly crash reports and returns an empty byte array as extra crash data.
     */
    private class UnionBuglyListener implements BuglyListener {
        @Override
        public String OnCrashExtMessageNotify() {
            return null;
        }

        @Override
        public byte[] OnCrashExtDataNotify() {
            return new byte[0];
        }
    }
}
