/*
 * Shared base and order request for the pay products. IPay gives subclasses no-op invokePay and
 * onActivityResult to override, plus the payCallback they report through. Its nested PayAction
 * singleton turns caller order parameters and device details into a signed form post to the order
 * service. It then answers the given callback with GET_ORDER_SUCCESS and the server's content
 * under "order", GET_ORDER_FAIL when ret is not CODE_OK, or PAY_NET_WORK_ERROR when the reply
 * cannot be parsed or the request fails.
 */
package com.evdelix.ysdk.pay.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evdelix.ysdk.common.Constants;
import com.evdelix.ysdk.common.SDKManager;
import com.evdelix.ysdk.common.SdkInfo;
import com.evdelix.ysdk.iapi.ICallback;
import com.evdelix.ysdk.pay.PayManager;
import com.evdelix.ysdk.util.ApkInfo;
import com.evdelix.ysdk.util.BCallback;
import com.evdelix.ysdk.util.BHttpUtil;
import com.evdelix.ysdk.util.EncryptUtil;
import com.evdelix.ysdk.util.HttpParam;
import com.evdelix.ysdk.util.Log;
import com.evdelix.ysdk.util.Time;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IPay {
    public static final String TAG = "YOUYUN";
    /**
     * Written by each subclass's invokePay and read from its asynchronous callbacks; a second
     * invokePay on the same object replaces it.
     */
    protected ICallback payCallback = null;

    public void invokePay(Activity activity, HashMap<String, Object> params, ICallback callback) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public static class PayAction {
        /**
         * Created eagerly at class load; the private constructor keeps this the only instance.
         */
        private static PayAction instance = new PayAction();

        private PayAction() {

        }

        public static PayAction getInstance() {
            return instance;
        }

        public Bundle getOrderParam(Activity activity, Bundle orderData) {
            return orderData;
        }

        public void requestOrder(final Activity context, int type, HashMap<String, Object> params, final ICallback callback) {
            Log.i("IPay, requestOrder, params from web: " + params);

            String time = Time.unixTime();
            String appID = SdkInfo.getInstance().getAppId();

            HashMap<String, Object> extraParams = getExtraParam();
            // Both maps become URL-encoded JSON text once here, and those same strings go into the
            // signed message and the posted fields, so the signed text matches what is sent.
            String encExtraParams = HttpParam.map2JsonURLEncodeString(extraParams);
            String orderParams = HttpParam.map2JsonURLEncodeString(params);

            String message = "";
            try {
                // The signed text joins order_data, extra_data, jh_app_id, the app key as jh_sign,
                // and time in this fixed order; the app key enters only the MD5 sign and is never
                // posted itself.
                message = "order_data=" + orderParams
                        + "&extra_data=" + encExtraParams
                        + "&jh_app_id=" + appID
                        + "&jh_sign=" + SDKManager.getInstance().getAppKey()
                        + "&time=" + time;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("requestOrder error: " + e.getMessage());
                return;
            }

            String sign = EncryptUtil.md5(message);

            // type, package_name and app_name are posted but are not part of the signed text.
            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("extra_data", encExtraParams);
            requestParams.put("order_data", orderParams);
            requestParams.put("sign", sign);
            requestParams.put("type", type);
            requestParams.put("jh_app_id", appID);
            requestParams.put("time", time);
            requestParams.put("package_name", ApkInfo.getApkPackageName(context));
            requestParams.put("app_name", ApkInfo.getApkName(context));
            Log.i("orderParams: " + params);
            Log.i("extraParams: " + extraParams);
            Log.i("requestParams: " + requestParams);
            Log.i("sign: " + sign);

            // The pay type is also recorded on the payment info that the page reads.
            PayManager.getInstance().setPayType(type);

            BHttpUtil.getInstance().post("https://payments.paygate.example/v1/ysdk/order", requestParams, new BCallback() {
                @Override
                public void onResponse(String content) {
                    try {
                        JSONObject ret = new JSONObject(content);
                        if (ret.getInt("ret") == Constants.Server.CODE_OK) {
                            JSONObject data = new JSONObject();
                            // content is passed on as a plain string under "order"; callers parse
                            // it themselves, as AliPay does for alipay_info.
                            data.put("order", ret.getString("content"));

                            callback.onFinished(Constants.Pay.GET_ORDER_SUCCESS, data);
                        } else {
                            Log.d("content>>>" + ret.getString("content"));
                            callback.onFinished(Constants.Pay.GET_ORDER_FAIL, null);
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, or that lacks ret or content, lands here and
                        // is reported as a network error.
                        e.printStackTrace();
                        callback.onFinished(Constants.Pay.PAY_NET_WORK_ERROR, null);
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    Log.d("请求失败" + e);
                    // A transport failure, like an unreadable reply, is reported as 36, the same
                    // code callers use for "other".
                    callback.onFinished(Constants.Pay.PAY_NET_WORK_ERROR, null);
                }
            });
        }


        /**
         * Device and app details sent as extra_data with every order; sdk_version is fixed literal
         * text.
         */
        public HashMap<String, Object> getExtraParam() {
            HashMap<String, Object> extra = new HashMap<String, Object>();

            extra.put("jh_channel", SDKManager.getInstance().getChannelId());
            extra.put("sdk_version", "2.2.3");

            //手机imei码
            extra.put("imei", SDKManager.getInstance().getIMEI());

            extra.put("device_id", SDKManager.getInstance().getDeviceId());
            extra.put("ip_addr", SDKManager.getInstance().getLocalIpAddress());

            extra.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());
            extra.put("android_version", SDKManager.getInstance().getAndroidVersion());
            Log.d("==== IPay getExtraParam: " + extra);
            return extra;
        }
    }

}
