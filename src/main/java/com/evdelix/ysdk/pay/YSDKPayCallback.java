/*
 * Turns YSDK payment results into YUnionCallBack success or failure. In the non-single version, a
 * success or unknown result also asks the server to confirm the order through
 * YsdkRepository.payExtraCallCache. If that confirmation fails, the inner callback stores the
 * order id in preferences and retries until a counter limit is reached. A server login error logs
 * the user out instead of retrying. The retry counter lives on the instance, so it counts per
 * order.
 */
package com.evdelix.ysdk.pay;

import android.content.Context;
import android.widget.Toast;

import com.evdelix.ysdk.UnionYSDK;
import com.evdelix.ysdk.common.Constants;
import com.evdelix.ysdk.common.SdkInfo;
import com.evdelix.ysdk.iapi.YUnionCallBack;
import com.evdelix.ysdk.model.YsdkRepository;
import com.evdelix.ysdk.util.Log;
import com.evdelix.ysdk.util.PreferenceUtil;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

public class YSDKPayCallback implements PayListener {

    private Context mContext;
    private final String orderId;
    /**
     * Retries run while requestTimes is 1, 2 and 3 and it rises after each one, so a confirmation
     * gets at most three retries after the first attempt.
     */
    private int requestTimes = 1;
    private final int MAX_REQUEST_TIME = 3;
    /**
     * This preference holds the order id of the latest failed confirmation and is overwritten on
     * each failure.
     */
    public static final String ORDER_CALLBACK_KEY = "order_callback_pay";
    private final YUnionCallBack payCallback;
    private YUnionCallBack innerPayCallBack = new YUnionCallBack() {
        @Override
        public void onSuccess(Object data) {
            Log.d("服务端回调成功");
        }

        @Override
        public void onFailure(int code, String msg) {
            // The id is stored before branching, so every failure leaves it saved, including login
            // errors and spent retries.
            PreferenceUtil.putString(mContext, ORDER_CALLBACK_KEY, orderId);
            if (code == YsdkRepository.ERROR_CODE_SERVER_LOGIN_ERROR){
                Toast.makeText(mContext,"登录状态过期，请重新登录",Toast.LENGTH_SHORT).show();
                UnionYSDK.getInstance().innerLogout();
            } else if (requestTimes <= MAX_REQUEST_TIME) {
                Log.d("服务端回调失败、重试中...");
                payCallback();
                requestTimes += 1;
            }
        }
    };

    /**
     * Only this constructor sets the Context used for preferences, the toast and the repository
     * call.
     */
    public YSDKPayCallback(String orderId, Context context, YUnionCallBack cb) {
        this(orderId, cb);
        mContext = context;
    }

    public YSDKPayCallback(String orderId, YUnionCallBack cb) {
        this.orderId = orderId;
        payCallback = cb;
    }

    @Override
    public void OnPayNotify(PayRet payRet) {
        if (payRet.ret == 0) {
            switch (payRet.payState) {
                case 0:
                case -1:
                    Log.d("YSDK pay success or pay unknown");
                    // The server confirmation is started before success is reported, and success
                    // does not wait for it.
                    payCallback();
                    payCallback.onSuccess(null);
                    break;
                case 1:
                    payCallback.onFailure(Constants.Pay.PAY_CANCEL, null);
                    break;
                case 2:
                    payCallback.onFailure(Constants.Pay.PAY_FAIL, null);
                    break;
                // Any other payState produces no callback at all.
                default:
                    break;
            }
        } else {
            switch (payRet.flag) {
                // Flag 3100 reports PAY_FAIL and then forces a logout.
                case 3100:
                    Log.e("登陆态过期，请重新登陆：" + payRet.toString());
                    payCallback.onFailure(Constants.Pay.PAY_FAIL, null);
                    UnionYSDK.getInstance().innerLogout();
                    break;
                case 4001:
                    Log.e("YSDK 支付失败，用户取消" + payRet.toString());
                    payCallback.onFailure(Constants.Pay.PAY_CANCEL, null);
                    break;
                case 4002:
                    Log.e("YSDK 支付失败，参数错误" + payRet.toString());
                    payCallback.onFailure(Constants.Pay.PAY_FAIL, null);
                    break;
                default:
                    Log.e("YSDK 支付异常" + payRet.toString());
                    payCallback.onFailure(Constants.Pay.PAY_FAIL, null);
                    break;
            }
        }
    }

    public void payCallback() {

        boolean isSingleVersion = SdkInfo.getInstance().getYsdkConfig().isSingleVersion;
        // The single version skips server confirmation, so there are no retries and no preference
        // writes.
        if (!isSingleVersion) {
            YsdkRepository.payExtraCallCache(mContext, orderId, innerPayCallBack);
        }
    }
}
