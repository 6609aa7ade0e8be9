/*
 * Bridges a host game's channel API onto the UnionYSDK singleton: lifecycle events are forwarded
 * after the superclass handles them, and SDK login, logout and purchase results become dispatcher
 * callbacks with numeric codes. init stores the activity later handed to the SDK by onLoginRsp and
 * registers an SDK logout listener that reads the logoutCb field set by logout. Login builds a
 * UserInfo from the SDK account and authorize code, and the server's login response is parsed so
 * its token and uid go back to the SDK.
 */
package prj.chameleon.EvdelixYsdk;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.evdelix.ysdk.UnionYSDK;
import com.evdelix.ysdk.common.Constants;
import com.evdelix.ysdk.common.PayUserInfo;
import com.evdelix.ysdk.iapi.YUnionCallBack;
import com.evdelix.ysdk.model.entity.LoginEntity;
import com.evdelix.ysdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.JsonMaker;
import prj.chameleon.channelapi.SingleSDKChannelAPI;
import prj.chameleon.channelapi.UserInfo;

public class EvdelixYsdkChannelAPI extends SingleSDKChannelAPI.SingleSDK {

    @Override
    public void onCreate(Activity act) {
        super.onCreate(act);
        UnionYSDK.getInstance().onCreate(act);
    }

    /**
     * Set by logout and read by the logout listener registered in init; it is never cleared, so
     * once logout has run, later SDK logouts report here instead of to accountActionListener.
     */
    private IDispatcherCb logoutCb;
    /**
     * Captured in init; onLoginRsp passes it to the SDK, so it is still null if onLoginRsp runs
     * before init.
     */
    private Activity mActivity;

    @Override
    public void init(Activity act, boolean isDebug, final IDispatcherCb cb) {
        mActivity = act;
        // Success code 0 is reported straight away, before the logout listener is registered and
        // without waiting on the SDK.
        if (cb != null)
            cb.onFinished(0, null);

        // Logout triggered from the SDK side is forwarded to the pending logout callback or the account listener
        UnionYSDK.getInstance().setLogoutCallBack(new YUnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                Log.d("UnionRebuild setLogoutCallBack onSuccess");
                if (logoutCb != null) {
                    Log.d("UnionRebuild logoutCb");
                    // Code 22 means logout succeeded and 23 that it failed, the same codes logout
                    // uses below.
                    logoutCb.onFinished(22, null);
                } else if(accountActionListener!=null){
                    Log.d("UnionRebuild accountActionListener");
                    accountActionListener.onAccountLogout();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d("UnionRebuild setLogoutCallBack onSuccess");
                if (logoutCb != null) {
                    logoutCb.onFinished(23, null);
                }
            }
        });
    }

    @Override
    public void logout(Activity act, final IDispatcherCb cb) {
        Log.d("UnionRebuild logout");
        // Stored so the listener from init also reports SDK logout results to this callback.
        logoutCb = cb;
        UnionYSDK.getInstance().logout(act, new YUnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (cb != null) {
                    cb.onFinished(22, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (cb != null) {
                    cb.onFinished(23, null);
                }
            }
        });
    }

    @Override
    public void login(final Activity act, final IDispatcherCb cb, final IAccountActionListener accountActionListener) {
        super.login(act, cb, accountActionListener);
        UnionYSDK.getInstance().login(act, new YUnionCallBack<LoginEntity>() {
            @Override
            public void onSuccess(LoginEntity loginResponse) {
                String authorizeCode = loginResponse.getAuthorize_code();
                Log.i("UnionRebuild authorize_code received");

                // userInfo is the inherited field; both uid and name hold the union user account,
                // and sessionID carries the authorize code.
                userInfo = new UserInfo();
                String unionUserAccount = loginResponse.getUnion_user_account();
                userInfo.uid = unionUserAccount;
                userInfo.name = unionUserAccount;
                userInfo.sessionID = authorizeCode;


                // mChannelId comes from the base class; the JSON goes out with code 0, while a
                // failed login gives code 4 with null.
                JSONObject json = JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, userInfo.sessionID, mChannelId, false, "");
                // There is no null check here, unlike logout and buy, so login needs a non-null
                // callback.
                cb.onFinished(0, json);
                Log.d("userInfo = "+userInfo);
            }

            @Override
            public void onFailure(int code, String msg) {
                cb.onFinished(4, null);
            }
        });

    }

    @Override
    public void charge(Activity activity, String orderId, String roleId, String roleName, String serverId, String currencyName, String payInfo, int rate, int realPayMoney, boolean allowUserChange, String notifyUrl, IDispatcherCb cb) {
        // currencyName serves as both product name and product ID, productCount is fixed at 1, and
        // rate and allowUserChange are not passed on; realPayMoney goes through unchanged.
        buy(activity, orderId, roleId, roleName, serverId, currencyName, currencyName, payInfo, 1, realPayMoney, notifyUrl, cb);
    }

    @Override
    public void buy(final Activity activity, String orderId, String roleId, String roleName, String serverId, String productName, String productID, String payInfo, int productCount, int realPayMoney, String notifyUrl, final IDispatcherCb cb) {
        UnionYSDK.getInstance().buy(activity, orderId, roleId, roleName, serverId, productName, productID, payInfo, productCount, realPayMoney, notifyUrl, new YUnionCallBack() {
            // The result is shown as a toast and handed to the dispatcher callback: 0 on success,
            // the SDK's own code on failure.
            @Override
            public void onSuccess(Object o) {
                Toast.makeText(activity, "支付成功", Toast.LENGTH_LONG).show();
                Log.d("buy onSuccess :" + o);
                if (cb != null) {
                    cb.onFinished(0, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Cancel only changes the toast; the callback still gets the SDK's raw code, so
                // callers tell cancel apart by comparing against PAY_CANCEL.
                if (code == Constants.Pay.PAY_CANCEL) {
                    Toast.makeText(activity, "取消支付", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, "支付失败", Toast.LENGTH_LONG).show();
                }
                Log.d("buy onFailure :" + msg);
                if (cb != null) {
                    cb.onFinished(code, null);
                }
            }
        });
    }

    /**
     * Expects content shaped like {"loginInfo":{"token":...,"uid":...}}. A missing key or bad JSON
     * throws JSONException, which is printed and swallowed, so the SDK is not told, and
     * super.onLoginRsp still decides the return value.
     */
    @Override
    public boolean onLoginRsp(String content) {
        Log.d("UnionRebuild loginRsp >>>>>>" + content);
        try {
            JSONObject json = new JSONObject(content);
            JSONObject data = json.getJSONObject("loginInfo");
            String access_token = data.getString("token");
            String union_user_id = data.getString("uid");
            Log.d("token = <hidden>");
            Log.d("union_user_id = "+union_user_id);
            PayUserInfo userInfo = new PayUserInfo();
            userInfo.setAccess_token(access_token);
            userInfo.setUnion_user_id(union_user_id);
            UnionYSDK.getInstance().onLoginRsp(mActivity,userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.onLoginRsp(content);
    }

    @Override
    public void exit(final Activity act, final IDispatcherCb cb) {
        Log.d("ysdk exit");
        // Reports code 26 at once without calling into the SDK; cb must not be null.
        cb.onFinished(26, null);
    }

    @Override
    public void onRestart(Activity act) {
        super.onRestart(act);
        UnionYSDK.getInstance().onRestart(act);
    }

    @Override
    public void onResume(Activity act, IDispatcherCb cb) {
        super.onResume(act, cb);
        UnionYSDK.getInstance().onResume(act);

    }

    @Override
    public void onStart(Activity act) {
        // The only lifecycle hook here that is not forwarded to the SDK.
        super.onStart(act);
    }

    @Override
    public void onStop(Activity act) {
        super.onStop(act);
        UnionYSDK.getInstance().onStop(act);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Unlike the other forwards, no activity is passed to the SDK here.
        UnionYSDK.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onPause(Activity act) {
        super.onPause(act);
        UnionYSDK.getInstance().onPause(act);
    }

    @Override
    public void onNewIntent(Activity act, Intent intent) {
        super.onNewIntent(act, intent);
        UnionYSDK.getInstance().onNewIntent(act, intent);
    }

    @Override
    public void onDestroy(Activity act) {
        super.onDestroy(act);
        UnionYSDK.getInstance().onDestroy(act);
    }

}
