/*
 * Runs a payment for the game: it builds an order from the caller's arguments and posts it to a
 * payment-switch endpoint. The server's reply chooses between Tencent YSDK payment and a web
 * payment page. Both paths report back through the caller's YUnionCallBack. The order and the
 * paying user are also stored on PayManager, so later PayManager calls work on this order.
 * setPayUserInfo must run before switchPayment, because switchPayment reads the user id from it
 * without a null check.
 */
package com.evdelix.ysdk.pay;

import android.app.Activity;

import com.evdelix.ysdk.common.Constants;
import com.evdelix.ysdk.common.DeviceInfo;
import com.evdelix.ysdk.common.PayInfo;
import com.evdelix.ysdk.common.PayUserInfo;
import com.evdelix.ysdk.common.SDKManager;
import com.evdelix.ysdk.common.SdkInfo;
import com.evdelix.ysdk.common.ServiceInfo;
import com.evdelix.ysdk.iapi.ICallback;
import com.evdelix.ysdk.iapi.YUnionCallBack;
import com.evdelix.ysdk.pay.ysdk.YsdkPayManager;
import com.evdelix.ysdk.util.BCallback;
import com.evdelix.ysdk.util.BHttpUtil;
import com.evdelix.ysdk.util.Log;
import com.evdelix.ysdk.util.UiUtil;
import com.google.gson.Gson;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAgent {

    /**
     * When true, the switch response goes to web payment even when the server returns an empty
     * url.
     */
    public static boolean useEvdelixPay = false;

    private PayUserInfo payUserInfo;
    private Activity mActivity;
    private YUnionCallBack payCallBack;

    /**
     * Holder idiom: the JVM creates the singleton on the first getInstance call, and class
     * initialization keeps that thread-safe.
     */
    static class Holder {
        static PayAgent payAgent = new PayAgent();
    }

    private PayAgent() {
    }

    public static PayAgent getInstance() {
        return Holder.payAgent;
    }

    public void setPayUserInfo(PayUserInfo userInfo) {
        payUserInfo = userInfo;
    }

    /**
     * 支付切量拉取
     */
    public void switchPayment(final Activity activity, final String orderId, final String roleId, final String roleName, final String serverId,
                              final String productName, final String productID, final String payInfo, final int productCount, final int realPayMoney,
                              final String notifyUrl, final YUnionCallBack callBack) {

        // Every outcome of the HTTP callback, including the parse-error path, hides this dialog,
        // because onResponse hides it before parsing.
        UiUtil.showProgressDialog(activity);

        payCallBack = callBack;
        mActivity = activity;
        // The init result is only logged; the order request below goes out at once without waiting
        // for it.
        SDKManager.getInstance().init(activity, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.d("星河支付初始化。。。。。。。。。。。。。。。。。。。。");
            }
        });

        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);

        final PayInfo mPayInfo = new PayInfo();
        mPayInfo.setOut_trade_no(orderId);
        mPayInfo.setTotal_charge(realPayMoney);
        mPayInfo.setAccess_token(payUserInfo.getUnion_user_id());
        mPayInfo.setAsync_callback_url(notifyUrl);
        mPayInfo.setProduct_id(productID);
        mPayInfo.setProduct_name(productName);
        mPayInfo.setProduct_amount(productCount);
        mPayInfo.setProduct_desc(payInfo);
        // Integer division, e.g. productCount 60 and realPayMoney 600 give 60*100/600 = 10. A
        // realPayMoney of 0 throws ArithmeticException here, before any request is sent.
        mPayInfo.setRate(productCount * 100 / realPayMoney);
        mPayInfo.setRole_id(roleId);
        mPayInfo.setRole_name(roleName);
        mPayInfo.setServer_id(serverId);
        mPayInfo.setCurrency_code("CNY");
        // The same extend map goes into both the stored PayInfo and the request body.
        Map<String, Object> extend = new HashMap<>();
        extend.put("game_channel_id", SDKManager.getInstance().getGameChannelId());
        mPayInfo.setExtend(extend);

        // Later PayManager calls such as setPayType and getPayParams read this PayInfo, so it must
        // be stored before either path starts.
        PayManager.getInstance().setPayInfo(mPayInfo);
        PayManager.getInstance().setPayUserInfo(payUserInfo);

        // TreeMap keeps the keys sorted, so Gson writes them alphabetically.
        Map<String, Object> orderParams = new TreeMap<>();
        orderParams.put("out_trade_no", mPayInfo.getOutTradeNo());
        orderParams.put("async_callback_url", mPayInfo.getAsync_callback_url());
        orderParams.put("product_amount", String.valueOf(mPayInfo.getProduct_amount()));
        orderParams.put("product_desc", mPayInfo.getProduct_desc());
        orderParams.put("product_id", mPayInfo.getProduct_id());
        orderParams.put("product_name", mPayInfo.getProduct_name());
        orderParams.put("rate", String.valueOf(mPayInfo.getRate()));
        orderParams.put("role_id", mPayInfo.getRole_id());
        orderParams.put("role_name", mPayInfo.getRole_name());
        orderParams.put("total_charge", String.valueOf(mPayInfo.getTotal_charge()));
        orderParams.put("currency_code", mPayInfo.getCurrency_code());
        orderParams.put("server_id", mPayInfo.getServer_id());
        orderParams.put("extend", extend);

        // Unlike PayManager.getPayParams, this request carries no sign, access_token or pay_type.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        Log.d("orderParams = " + new Gson().toJson(orderParams));
        params.put("order", orderParams);
        params.put("extra_data", DeviceInfo.getInstance().getExtraData());
        Log.d("Pay Params = " + new Gson().toJson(params));

        BHttpUtil.getInstance().post("https://payments.paygate.example/v1/PaymentManager/ystaticSwitch", params, new BCallback() {
            @Override
            public void onResponse(String result) {
                UiUtil.hideProgressDialog();
                Log.d("response = " + result);
                try {
                    JSONObject response = new JSONObject(result);
                    // Any ret other than CODE_OK counts as failure with code -1, the same as a
                    // network error.
                    if (response.getInt("ret") == Constants.Server.CODE_OK) {
                        Log.d("请求成功");
                        JSONObject content = response.getJSONObject("content");
                        Log.d(content.toString());

                        // getString throws when "url" is absent, and the catch block below turns
                        // that into onFailure(-1).
                        String url = content.getString("url");
                        // An empty url with the flag off goes to YSDK. Anything else goes to the
                        // web page: a non-empty url, or any url when useEvdelixPay is true.
                        if (url.isEmpty() && !useEvdelixPay) {
                            Log.d("url is null");
                            ysdkPay(activity, mPayInfo, callBack);
                        } else {
                            Log.d("startEvdelixPay");
                            startEvdelixPay(activity, orderId, roleId, roleName, serverId,
                                    productName, productID, payInfo, productCount, realPayMoney,
                                    notifyUrl, url, callBack);
                        }

                    } else {
                        Log.d("content>>>" + response.getString("content"));
                        callBack.onFailure(-1, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                Log.d("请求失败");
                UiUtil.hideProgressDialog();
                callBack.onFailure(-1, null);
            }
        });
    }

    /**
     * 腾讯支付
     */
    public void ysdkPay(Activity activity, PayInfo payInfo, YUnionCallBack callBack) {
        // This overwrites pay_type on the PayInfo passed in, which after switchPayment is the same
        // object PayManager holds.
        if (SdkInfo.getInstance().getYsdkConfig().isSingleVersion) {
            payInfo.setPay_type(Constants.Pay.Type.YSDK_PAY_DANJI);
        } else {
            payInfo.setPay_type(Constants.Pay.Type.YSDK_PAY);
        }
        YsdkPayManager.getInstance().pay(activity, payInfo, callBack);
    }

    /**
     * 网页支付
     */
    private void startEvdelixPay(final Activity activity, final String orderId, String roleId, String roleName, String serverId,
                               String productName, String productID, String payInfo, int productCount,int realPayMoney,
                               String notifyUrl, String url, final YUnionCallBack callBack) {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);

        // This map later receives the app and device fields in PayManager.invokePay and is kept
        // there for the PayType-based invokePay.
        HashMap<String, Object> params = new HashMap<>();

        params.put("cp_trade_no", orderId);//CP订单号
        params.put("server_id", serverId);//区服ID
        params.put("app_role_id", roleId);//游戏内角色ID
        params.put("app_role_name", roleName);//游戏内角色名称
        // access_token here comes from the union app id, whereas switchPayment's PayInfo uses the
        // union user id.
        params.put("access_token", payUserInfo.getUnion_app_id());
        params.put("total_fee", String.valueOf(realPayMoney));
        // The exchange rate comes from the YSDK config, not from the rate computed in
        // switchPayment.
        params.put("exchange_rate", String.valueOf(SdkInfo.getInstance().getYsdkConfig().rate));
        params.put("body", payInfo);//道具描述
        params.put("product_id", productID);//道具ID
        params.put("product", productName);//商品名称
        params.put("notify_url", notifyUrl);//CP方的接收发货请求的URL地址
        params.put("extra", payInfo);//拓展字段
        // open_id comes from the YSDK login record read just above.
        params.put("open_id", ret.open_id);//YSDK用户id
        params.put("type", "");

        // PayManager reads this "url" key to open WebViewActivity.
        params.put("url", url);//交易下单 URL 地址

        PayManager.getInstance().invokePay(activity, params, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                // Only PAY_SUCCESS maps to onSuccess(null). Every other code, such as a cancel,
                // becomes onFailure(-1), and the result data is dropped.
                if (retCode == Constants.Pay.PAY_SUCCESS) {
                    callBack.onSuccess(null);
                } else {
                    callBack.onFailure(-1, null);
                }
            }
        });
    }
}
