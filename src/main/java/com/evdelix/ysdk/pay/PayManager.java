/*
 * Singleton that holds one payment at a time: the order, the paying user, the last web-pay
 * parameter map and the latest callback. The map-based invokePay adds app and device fields to the
 * caller's map, publishes it as JSON through JavaInterface and opens WebViewActivity at the map's
 * url. The PayType-based invokePay reuses that stored map with an IPay from PayFactory.
 * getPayParams builds a signed order request from the stored PayInfo, and uploadData posts
 * analytics events. The setters must run before the methods that use the stored objects.
 */
package com.evdelix.ysdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.evdelix.ysdk.common.DeviceInfo;
import com.evdelix.ysdk.common.PayInfo;
import com.evdelix.ysdk.common.PayUserInfo;
import com.evdelix.ysdk.common.SDKManager;
import com.evdelix.ysdk.common.SdkInfo;
import com.evdelix.ysdk.common.ServiceInfo;
import com.evdelix.ysdk.iapi.ICallback;
import com.evdelix.ysdk.pay.product.IPay;
import com.evdelix.ysdk.ui.webview.JavaInterface;
import com.evdelix.ysdk.ui.webview.WebViewActivity;
import com.evdelix.ysdk.util.ApkInfo;
import com.evdelix.ysdk.util.BCallback;
import com.evdelix.ysdk.util.BHttpUtil;
import com.evdelix.ysdk.util.HttpParam;
import com.evdelix.ysdk.util.Log;
import com.evdelix.ysdk.util.Time;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class PayManager {

    /**
     * This is the caller's own map, not a copy; the map-based invokePay fills it and the PayType
     * overload reads it.
     */
    private HashMap<String, Object> basicParams;
    private Activity mActivity;
    /**
     * Each invokePay overwrites this field, so getPayCallback returns only the most recent
     * caller's callback.
     */
    private ICallback payCallback;
    private PayInfo payInfo; //支付信息
    private PayUserInfo payUserInfo;//支付用户信息

    private static PayManager instance = new PayManager();

    private PayManager() {
    }

    public static PayManager getInstance() {
        return instance;
    }

    public void invokePay(Activity context, HashMap<String, Object> params, ICallback callback) {
        mActivity = context;
        payCallback = callback;
        basicParams = params;

        // These puts change the caller's map directly, since the same instance is stored in
        // basicParams.
        params.put("app_id", SdkInfo.getInstance().getAppId());
        params.put("device_id", DeviceInfo.getInstance().getDeviceUUID());
        params.put("package_name", ApkInfo.getApkPackageName(context));
        params.put("app_name", ApkInfo.getApkName(context));
        params.put("jh_channel", SdkInfo.getInstance().getChannelFromXML());

        // The JSON is published before startActivity, so the params are already set when
        // WebViewActivity launches.
        setPayParams(params);

        Intent intent = new Intent(context, WebViewActivity.class);
        // The caller must have put "url" into the map (PayAgent does); if it is absent the extra
        // is null.
        String url = (String) basicParams.get("url");

        Log.i("pay url: " + url);
        Log.i("启动WebViewActivity..................................................");

        intent.putExtra("PARAM_URL", url);
        context.startActivity(intent);
    }

    private void setPayParams(HashMap<String, Object> params) {
        Log.i("pay params: " + params);
        JSONObject jsonObject = HttpParam.map2JsonString(params);
        JavaInterface.setPayParams(jsonObject.toString());
    }

    public ICallback getPayCallback() {
        return payCallback;
    }

    /**
     * The params argument is only logged; the IPay receives basicParams, so the map-based
     * invokePay must have run earlier or it gets null.
     */
    public void invokePay(Activity context, PayFactory.PayType payType, JSONObject params, ICallback callback) {
        Log.i(getClass().getSimpleName() + ", " + "invokePay(context, payType, prams)"
                + ", payType: " + payType + ", params: " + params);

        IPay pay = PayFactory.getInstance().getPay(payType);
        if (pay != null) {
            pay.invokePay(context, basicParams, callback);
        } else {
            // For an unsupported type only a toast and a log appear; the callback is never
            // invoked.
            Toast.makeText(context, "不支持的支付类型", Toast.LENGTH_SHORT).show();
            Log.e("invalid pay type");
        }
    }

    /*
     *用户信息
     */
    public PayUserInfo getPayUserInfo() {
        // This rewrites the app id and channel on the stored object on every call and throws if
        // setPayUserInfo was never called.
        payUserInfo.setUnion_app_id(SDKManager.getInstance().getAppId());
        payUserInfo.setUnion_channel(SDKManager.getInstance().getChannelId());
        Log.d("getPayUserInfo " + payUserInfo);
        return payUserInfo;
    }

    /*
     *支付订单
     */
    public PayInfo getPaymentInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setPayUserInfo(PayUserInfo payUserInfo) {
        this.payUserInfo = payUserInfo;
    }

    /*
     * 上报事件
     */
    public void uploadData(String event) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_name", payUserInfo.getUnion_user_id());
        map.put("event", event);
        // Each event record carries the user id, the event name and a unix timestamp from
        // Time.unixTime.
        map.put("create_time", Time.unixTime());

        Map<String, Object> params = new HashMap<>();
        params.put("analysis_id", SDKManager.getInstance().getUnionAnalysisId());
        params.put("device", DeviceInfo.getInstance().getExtraData());
        params.put("event_record", map);
        Log.d("Params = " + new Gson().toJson(params));

        // Fire-and-forget: success and failure are only logged, and nothing tells the caller.
        BHttpUtil.getInstance().post("http://data.analytics.example/api/analysisReport", params, new BCallback() {
            @Override
            public void onResponse(String result) {
                Log.d("response = " + result);
            }

            @Override
            public void onFailure(IOException e) {
                Log.d("上报数据失败");
            }
        });
    }

    /*
     * 设置支付方式
     */
    public void setPayType(int pay_type) {
        // Requires setPayInfo first; it changes the shared PayInfo, so getPayParams then signs
        // this pay_type.
        this.payInfo.setPay_type(pay_type);
    }

    /*
     * 获取支付参数;
     */
    public Map<String, Object> getPayParams() {
        //基本公共参数
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        // access_token sits in the public params, so it is covered by the sign below.
        params.put("access_token", payInfo.getAccess_token());

        //订单参数
        Map<String, Object> orderParams = new TreeMap<>();
        orderParams.put("out_trade_no", payInfo.getOutTradeNo());
        orderParams.put("async_callback_url", payInfo.getAsync_callback_url());
        orderParams.put("product_amount", String.valueOf(payInfo.getProduct_amount()));
        orderParams.put("product_desc", payInfo.getProduct_desc());
        orderParams.put("product_id", payInfo.getProduct_id());
        orderParams.put("product_name", payInfo.getProduct_name());
        orderParams.put("rate", String.valueOf(payInfo.getRate()));
        orderParams.put("role_id", payInfo.getRole_id());
        orderParams.put("role_name", payInfo.getRole_name());
        orderParams.put("total_charge", String.valueOf(payInfo.getTotal_charge()));
        orderParams.put("currency_code", payInfo.getCurrency_code());
        orderParams.put("server_id", payInfo.getServer_id());
        // pay_type is part of the signed fields here, unlike in PayAgent's switch request.
        orderParams.put("pay_type", payInfo.getPay_type());

        //计算签名需要的参数（包含订单参数和基本参数）
        Map<String, Object> signParams = new TreeMap<>();
        signParams.putAll(params);
        signParams.putAll(orderParams);
        // The sign is added only to params after the copy, so the sign itself is not part of what
        // is signed.
        params.put("sign", ServiceInfo.getSign(signParams));
        //设备参数
        params.put("extra_data", DeviceInfo.getInstance().getExtraData());
        // extend, union_extend and extra_data are added after signing, so the sign does not cover
        // them.
        orderParams.put("extend", payInfo.getExtend());
        orderParams.put("union_extend", payInfo.getUnion_extend());
        Log.d("orderParams = " + new Gson().toJson(orderParams));
        params.put("order", orderParams);
        Log.d("Pay Params = " + new Gson().toJson(params));
        return params;
    }
}
