/*
 * Runs a payment through the Tencent YSDK. pay stores the PayInfo and activity, builds signed
 * parameters in getPayParams and asks YsdkRepository for a server order behind a progress dialog.
 * On success payPlatform either buys goods through PayDanjiManager when the config is the single
 * version, or first resends a stored order callback and then recharges game currency in
 * realCoinPay. mPayInfo and mActivity are set by pay, so getPayParams, payPlatform and realCoinPay
 * must run after it.
 */
package com.evdelix.ysdk.pay.ysdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evdelix.ysdk.common.DeviceInfo;
import com.evdelix.ysdk.common.PayInfo;
import com.evdelix.ysdk.common.SdkInfo;
import com.evdelix.ysdk.common.ServiceInfo;
import com.evdelix.ysdk.iapi.YUnionCallBack;
import com.evdelix.ysdk.model.YsdkRepository;
import com.evdelix.ysdk.model.entity.PayOrderInfo;
import com.evdelix.ysdk.pay.PayDanjiManager;
import com.evdelix.ysdk.pay.YSDKPayCallback;
import com.evdelix.ysdk.util.Log;
import com.evdelix.ysdk.util.PreferenceUtil;
import com.evdelix.ysdk.util.UiUtil;
import com.google.gson.Gson;
import com.tencent.ysdk.api.YSDKApi;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.TreeMap;

public class YsdkPayManager {
    static class Holder {
        static YsdkPayManager mInstance = new YsdkPayManager();
    }

    /**
     * Held softly, so the activity can be collected; later steps read it through get().
     */
    private SoftReference<Activity> mActivity;
    private PayInfo mPayInfo;

    public static YsdkPayManager getInstance() {
        return Holder.mInstance;
    }

    private YsdkPayManager() {

    }

    public void pay(Context context, final PayInfo payInfo, final YUnionCallBack payCallBack) {
        this.mPayInfo = payInfo;
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here.
        this.mActivity = new SoftReference<>((Activity) context);

        Map<String, Object> params = getPayParams();

        UiUtil.showProgressDialog(context);
        YsdkRepository.requestEvdelixOrder(params, new YUnionCallBack<PayOrderInfo>() {
            @Override
            public void onSuccess(PayOrderInfo payOrderInfo) {
                // The dialog is hidden on both outcomes before control moves on.
                UiUtil.hideProgressDialog();
                if (payOrderInfo != null) Log.d(payOrderInfo.toString());
                payPlatform(payOrderInfo, payCallBack);
            }

            @Override
            public void onFailure(int code, String msg) {
                UiUtil.hideProgressDialog();
                if (payCallBack != null) {
                    payCallBack.onFailure(code, msg);
                }
            }
        });
    }

    public void payPlatform(final PayOrderInfo payOrderInfo, final YUnionCallBack callBack) {
        if (SdkInfo.getInstance().getYsdkConfig().isSingleVersion) {
            PayDanjiManager.buyGoods(payOrderInfo.getUnion_order_sn()
                    , mPayInfo.getProduct_id()
                    , mPayInfo.getProduct_name()
                    , mPayInfo.getProduct_desc()
                    , mPayInfo.getProduct_amount()
                    , mPayInfo.getTotal_charge()
                    , "", callBack);
        } else {
            // An order id stored under order_callback_pay is resent through payExtraCallCache
            // before the new recharge; with none stored, the recharge starts at once.
            String lastBackFailOrderId = PreferenceUtil.getString(mActivity.get(), "order_callback_pay");
            Log.d("lastBackFailOrderId:" + lastBackFailOrderId);
            if (TextUtils.isEmpty(lastBackFailOrderId)) {
                realCoinPay(payOrderInfo, callBack);
            } else {
                // realCoinPay runs whether the resend succeeds or fails, so the resend never
                // blocks the new payment.
                YsdkRepository.payExtraCallCache(mActivity.get(), lastBackFailOrderId, new YUnionCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        realCoinPay(payOrderInfo, callBack);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        realCoinPay(payOrderInfo, callBack);
                    }
                });
            }
        }
    }

    private void realCoinPay(PayOrderInfo payOrderInfo, final YUnionCallBack callBack) {
        String zoneId = "1";       //分区 1
        // The currency count is the total charge divided by 100, then multiplied by the configured
        // rate; for example, a charge of 600 at rate 10 gives 60.
        String count = ((mPayInfo.getTotal_charge()) / 100 * SdkInfo.getInstance().getYsdkConfig().rate) + ""; //所要扣除的游戏币数量
        Log.d("count:" + count);
        final boolean isCanChange = false;
        final String remark = null;
        // The union order number goes both to recharge and to YSDKPayCallback, together with the
        // activity and the caller's callback.
        YSDKApi.recharge(zoneId, count, isCanChange, remark, payOrderInfo.getUnion_order_sn(), new YSDKPayCallback(payOrderInfo.getUnion_order_sn(), mActivity.get(), callBack));
    }

    public Map<String, Object> getPayParams() {
        // The public server parameters map is filled in place and returned with access_token,
        // sign, extra_data and order added.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        /** access_token 参数需要填写 */
        params.put("access_token", mPayInfo.getAccess_token());

        /*** 订单数据 */
        Map<String, Object> order = new TreeMap<>();
        order.put("out_trade_no", mPayInfo.getOutTradeNo());
        order.put("async_callback_url", mPayInfo.getAsync_callback_url());
        order.put("product_amount", String.valueOf(mPayInfo.getProduct_amount()));
        order.put("product_desc", mPayInfo.getProduct_desc());
        order.put("product_id", mPayInfo.getProduct_id());
        order.put("product_name", mPayInfo.getProduct_name());
        order.put("rate", String.valueOf(mPayInfo.getRate()));
        order.put("role_id", mPayInfo.getRole_id());
        order.put("role_name", mPayInfo.getRole_name());
        order.put("total_charge", String.valueOf(mPayInfo.getTotal_charge()));
        order.put("currency_code", mPayInfo.getCurrency_code());
        order.put("server_id", mPayInfo.getServer_id());
        order.put("pay_type", mPayInfo.getPay_type() + "");

        /*** 拼装参数 并签名 */
        Map<String, Object> allParams = new TreeMap<>();
        allParams.putAll(params);
        allParams.putAll(order);
        String sign = ServiceInfo.getSign(allParams);
        params.put("sign", sign);

        // extra_data, extend and union_extend are added after signing, so they stay outside the
        // sign; moving them above it would change the signature.
        params.put("extra_data", DeviceInfo.getInstance().getExtraData());
        order.put("extend", mPayInfo.getExtend());
        // union_extend is sent only when it is non-empty and not the literal "{}".
        if (!TextUtils.isEmpty(mPayInfo.getUnion_extend()) && !"{}".equals(mPayInfo.getUnion_extend()))
            order.put("union_extend", mPayInfo.getUnion_extend());

        Log.d("orderParams = " + new Gson().toJson(order));
        // The order map is nested whole under "order" rather than flattened into params.
        params.put("order", order);

        Log.d("Pay Params = " + new Gson().toJson(params));
        return params;
    }
}
