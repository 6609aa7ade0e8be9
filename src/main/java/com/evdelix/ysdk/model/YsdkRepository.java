/*
 * Talks to the vendor backend over HTTP for YSDK login exchange, order creation and payment
 * re-notification, and turns each JSON reply into a YUnionCallBack success or failure. A
 * re-notification goes through three layers. payExtraCallCacheSign reads a pending order id from
 * shared preferences, payExtraCallCache clears that id once the server accepts it, and
 * payExtraCall builds the MD5-signed request. payExtraCall attaches the current YSDK login record,
 * through getExtraInfoMap and getPlatform, as extra_info. Every request method reports transport
 * errors as code -1 with MSG_NET_EXCEPTION, and unparseable replies as -1 with MSG_DATA_EXCEPTION.
 */
package com.evdelix.ysdk.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evdelix.ysdk.common.Constants;
import com.evdelix.ysdk.common.SDKManager;
import com.evdelix.ysdk.common.SdkInfo;
import com.evdelix.ysdk.iapi.YUnionCallBack;
import com.evdelix.ysdk.model.entity.LoginEntity;
import com.evdelix.ysdk.model.entity.PayOrderInfo;
import com.evdelix.ysdk.util.BCallback;
import com.evdelix.ysdk.util.BHttpUtil;
import com.evdelix.ysdk.util.EncryptUtil;
import com.evdelix.ysdk.util.Log;
import com.evdelix.ysdk.util.PreferenceUtil;
import com.qq.e.track.GDTTracker;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YsdkRepository {

    public static String MSG_DATA_EXCEPTION = "数据异常";
    public static String MSG_NET_EXCEPTION = "网络异常";

    /**
     * payExtraCall passes this code, with a null message, when the server's ret matches no known
     * case.
     */
    public static int ERROR_CODE_NORMAL = 0;
    //掉线 重新登录
    public static int ERROR_CODE_SERVER_LOGIN_ERROR = 3;

    /**
     * Exchanges YSDK credentials for a vendor authorize code: pf is sent under the key "flag", and
     * a CODE_OK reply yields a LoginEntity built from the "content" object. An empty response body
     * invokes neither callback.
     */
    public static void
    secondLoginRequest(final Context context,String openId, String openKey, String pf, final YUnionCallBack<LoginEntity> callBack){
        Map<String,Object>map=new HashMap();
        map.put("open_id",openId);
        map.put("open_key",openKey);
        map.put("flag",pf);
        BHttpUtil.getInstance().post("https://authorize.sdkvendor.example/v1/OauthNew/ysdkOpenAuthorize", map, true,new BCallback() {
            @Override
            public void onResponse(String content) {
                Log.d("secondLoginRequest:"+content);
                if (!TextUtils.isEmpty(content)){
                    try {
                        JSONObject jsonObject=new JSONObject(content);
                        int ret=jsonObject.optInt("ret");
                        String msg=jsonObject.optString("msg");
                        if (ret==Constants.Server.CODE_OK){
                            JSONObject result=jsonObject.optJSONObject("content");
                            // is_new_user is read from the top-level object, not from "content",
                            // and is only used to log a register event, not stored in the entity.
                            boolean is_new_user = jsonObject.optBoolean("is_new_user");
                            if (is_new_user) {
                                Log.d("GDTTracker.logEvent:MOBILEAPP_REGISTER");
                                GDTTracker.logEvent(context, "MOBILEAPP_REGISTER");
                            }
                            LoginEntity loginEntity=new LoginEntity();
                            loginEntity.setAuthorize_code(result.optString("authorize_code"));
                            loginEntity.setUnion_user_account(result.optString("union_user_account"));
                            if(callBack!=null){
                                callBack.onSuccess(loginEntity);
                            }
                        }else{
                            //业务错误
                            if(callBack!=null){
                                // A business error is always reported with code -1; the server's
                                // msg is used when present, otherwise a fixed login-failed text.
                                callBack.onFailure(-1,TextUtils.isEmpty(msg)?"登录失败":msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(callBack!=null){
                            callBack.onFailure(-1, MSG_DATA_EXCEPTION);
                        }
                    }
                }

            }

            @Override
            public void onFailure(IOException exception) {
                Log.d("secondLoginRequest:"+exception);
                if(callBack!=null){
                    callBack.onFailure(-1, MSG_NET_EXCEPTION);
                }
            }
        });
    }



    /**
     * 充值补调:
     *  1.查询sp缓存的 单号
     *  2.有单号 进行补调
     *  3.无 退出
     */
    public static void payExtraCallCacheSign(final Context context, final YUnionCallBack callBack){
        // Nothing is resent without a context or when the config marks a single version.
        if (context==null||SdkInfo.getInstance().getYsdkConfig().isSingleVersion){
            return;
        }
        final String lastBackFailOrderId = PreferenceUtil.getString(context, "order_callback_pay");
        Log.d("lastBackFailOrderId:"+lastBackFailOrderId);
        // TextUtils.isEmpty treats both null and "" as nothing pending, and "" is what
        // payExtraCallCache writes after a successful resend.
        if (!TextUtils.isEmpty(lastBackFailOrderId)){
            payExtraCallCache(context,lastBackFailOrderId,callBack);
        }
    }


    /**
     * Wraps payExtraCall so that only a server-accepted resend clears the cached order id. On
     * failure the id stays stored, so the next payExtraCallCacheSign tries it again. Success is
     * forwarded with a null value.
     */
    public static void payExtraCallCache(final Context context,final String order,final YUnionCallBack callBack){
        payExtraCall(order,new YUnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                Log.d("payExtraCallCache:onSuccess");
                PreferenceUtil.putString(context, "order_callback_pay","");
                if(callBack!=null){
                    callBack.onSuccess(null);
                }
            }
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Log.d("payExtraCallCache:onFailure:"+errorMsg);
                if(callBack!=null){
                    callBack.onFailure(errorCode,errorMsg);
                }
            }
        });
    }


    /**
     * 充值补调：向服务器通知订单
     */
    public static void payExtraCall(String lastBackFailOrderId, final YUnionCallBack callBack) {
        // Whole seconds as a decimal string, e.g. 12345678 ms becomes "12345"; the same string is
        // used in the map and in the signature.
        String time=System.currentTimeMillis()/1000+"";
        Map map=new HashMap();
        map.put("order_sn",lastBackFailOrderId);
        map.put("union_app_id",SdkInfo.getInstance().getAppId());
        map.put("time",time);
        // extra_info is sent as a nested map and is not part of the signature.
        HashMap extraInfo = getExtraInfoMap();

        map.put("extra_info",extraInfo);

        // The signed fields are order_sn, time and union_app_id, in alphabetical order and joined
        // with "&". The app key is appended with no separator, and the result is MD5-hashed.
        // Example: order "A1", time "100", app id "7" gives "order_sn=A1&time=100&union_app_id=7"
        // followed by the key.
        String signParams="order_sn="+lastBackFailOrderId+"&time="+time+"&union_app_id="+SdkInfo.getInstance().getAppId();
        Log.d("signMessage->"+signParams);
        String signMessage=signParams+SDKManager.getInstance().getUnionAppKey();
        String sign= EncryptUtil.md5(signMessage);
        map.put("sign",sign);

        BHttpUtil.getInstance().post("https://payments.sdkvendor.example/v1/payCallBackYSDK/31", map, new BCallback() {
            @Override
            public void onResponse(String content) {
                if (!TextUtils.isEmpty(content)){
                    try {
                        JSONObject jsonObject=new JSONObject(content);
                        // optInt returns 0 when "ret" is absent, so a reply without that field
                        // falls into the success branch below.
                        int ret = jsonObject.optInt("ret");

                        // 1、0、2 均视为补调成功
                        if (ret == 1 || ret == 0 || ret == 2) {
                            if (callBack != null) {
                                callBack.onSuccess(null);
                            }
                        } else {
                            // Only ret 3 keeps its own code, with a session-expired message. Every
                            // other non-success ret becomes ERROR_CODE_NORMAL with a null message.
                            if (ret==ERROR_CODE_SERVER_LOGIN_ERROR){
                                if (callBack != null) {
                                    callBack.onFailure(ERROR_CODE_SERVER_LOGIN_ERROR, "登录状态失效");
                                }
                            }else{
                                if (callBack != null) {
                                    callBack.onFailure(ERROR_CODE_NORMAL, null);
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(callBack!=null){
                            callBack.onFailure(-1, MSG_DATA_EXCEPTION);
                        }
                    }
                }
            }

            @Override
            public void onFailure(IOException exception) {
                if(callBack!=null){
                    callBack.onFailure(-1, MSG_NET_EXCEPTION);
                }
            }
        });
    }

    /**
     * Builds extra_info from the YSDK login record: a fixed sdk_version, openid, pf, pfkey and
     * pay_token. QQ and WeChat logins add session fields, a platform flag and an openkey. Any
     * other platform, including None, gets only the common fields.
     */
    @NonNull
    private static HashMap getExtraInfoMap() {
        HashMap extraInfo = new HashMap();

        UserLoginRet ret=new UserLoginRet();
        YSDKApi.getLoginRecord(ret);

        extraInfo.put("sdk_version","2.2.3");
        extraInfo.put("openid",ret.open_id);
        extraInfo.put("pf",ret.pf);
        extraInfo.put("pfkey",ret.pf_key);
        extraInfo.put("pay_token",ret.getPayToken());

        // getPlatform reads the login record again on each call, so this method queries it up to
        // three times.
        Log.d("getPlatform() = "+getPlatform());

        if (getPlatform() == ePlatform.QQ){
            // For QQ the openkey is the pay token, while WeChat below uses the access token.
            extraInfo.put("session_id","openid");
            extraInfo.put("session_type","kp_actoken");
            extraInfo.put("flag",QQ_PLATFORM);
            extraInfo.put("openkey",ret.getPayToken());
        }else if(getPlatform() == ePlatform.WX){
            extraInfo.put("session_id","hy_gameid");
            extraInfo.put("session_type","wc_actoken");
            extraInfo.put("flag",WECHAT_PLATFORM);
            extraInfo.put("openkey",ret.getAccessToken());
        }

        return extraInfo;
    }

    /**
     * Platform flag values sent in extra_info: "1" for QQ and "2" for WeChat.
     */
    public static String QQ_PLATFORM = "1";
    public static String WECHAT_PLATFORM = "2";


    /**
     * Fills a fresh UserLoginRet from YSDK. Only a record whose flag is 0 is mapped through
     * ePlatform.getEnum; any other flag yields ePlatform.None.
     */
    public static ePlatform getPlatform() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (ret.flag == 0) {
            return ePlatform.getEnum(ret.platform);
        } else {
            return ePlatform.None;
        }
    }

    /**
     * 向服务器创建订单
     */
    public static void requestEvdelixOrder(Map<String,Object>params,final YUnionCallBack<PayOrderInfo> callBack){
        BHttpUtil.getInstance().post("https://payments.sdkvendor.example/v1/ysdk/order",params, new BCallback() {
            @Override
            public void onResponse(String content) {
                if (!TextUtils.isEmpty(content)){
                    try {
                        JSONObject jsonObject=new JSONObject(content);
                        int ret = jsonObject.optInt("ret");

                        // optString returns "" rather than null when msg is absent, so a failure
                        // may carry an empty message.
                        String msg=jsonObject.optString("msg");

                        if (ret == Constants.Server.CODE_OK) {
                            JSONObject info=jsonObject.optJSONObject("content");

                            PayOrderInfo payOrderInfo=new PayOrderInfo();
                            payOrderInfo.setUnion_order_sn(info.optString("union_order_sn"));
                            payOrderInfo.setUnion_notify_url(info.optString("union_notify_url"));
                            if(callBack!=null){
                                callBack.onSuccess(payOrderInfo);
                            }
                        } else {
                            if(callBack!=null){
                                callBack.onFailure(-1,msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(callBack!=null){
                            callBack.onFailure(-1, MSG_DATA_EXCEPTION);
                        }
                    }
                }
            }

            @Override
            public void onFailure(IOException exception) {
                if(callBack!=null){
                    callBack.onFailure(-1, MSG_NET_EXCEPTION);
                }
            }
        });
    }
}
