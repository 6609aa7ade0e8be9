/*
 * Pays through Alipay in two stages. invokePay asks the shared PayAction for an Alipay-type server
 * order and takes alipay_info from the returned order text. invokeAlipay then hands that text to
 * the Alipay PayTask on a worker thread. The result string comes back as a message to payHandler,
 * which turns its status into a pay code for payCallback, the field invokePay sets and every later
 * callback reads.
 */
package com.evdelix.ysdk.pay.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.evdelix.ysdk.common.Constants;
import com.evdelix.ysdk.iapi.ICallback;
import com.evdelix.ysdk.util.Log;
import com.evdelix.ysdk.util.alipay.PayResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPay extends IPay {
    /**
     * Built without a Looper argument, so it delivers on the looper of the thread that creates
     * this AliPay; the worker thread in invokeAlipay uses it to hand the result back.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string returned by PayTask.pay, parsed here only for its
                    // status.
                    PayResult payResult = new PayResult((String) msg.obj);
                    Log.d("alipay payResult: " + payResult);
                    String resultStatus = payResult.getResultStatus();
                    // Status 9000 counts as success and 8000 as still in progress; any other
                    // status, a null one included, falls through to PAY_FAIL.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.d("alipay success");
                        payCallback.onFinished(Constants.Pay.PAY_SUCCESS, null);
                    } else if (TextUtils.equals(resultStatus, "8000")) {  //支付结果确认中
                        Log.d("alipay in process");
                        payCallback.onFinished(Constants.Pay.PAY_INPROGRESS, null);
                    } else {
                        Log.d("alipay fail");
                        payCallback.onFinished(Constants.Pay.PAY_FAIL, null);
                    }
                    break;
                }
                case SDK_CHECK_FLAG:
                    Log.d("alipay, check result");
                    break;
                default:
                    Log.d("alipay fail.");
                    break;

            }
        }

    };
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    @Override
    public void invokePay(final Activity context, HashMap<String, Object> payParams, ICallback callback) {
        Log.i(getClass().getSimpleName() + ", invokePay, params: " + payParams);

        // Set before the order request so the nested callback and payHandler report to this
        // caller; a later invokePay on the same object replaces it.
        payCallback = callback;
        PayAction.getInstance().requestOrder(context, Constants.Pay.Type.ALIPAY, payParams, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i(AliPay.class.getSimpleName() + ", requestOrder, retCode: " + retCode + ", data: " + data);
                switch (retCode) {
                    case Constants.Pay.GET_ORDER_SUCCESS:
                        String payInfo = null;
                        try {
                            // The order field holds JSON text; if it is not a JSON object carrying
                            // alipay_info, the catch reports a network error and Alipay is never
                            // started.
                            payInfo = new JSONObject(data.optString("order")).getString("alipay_info");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            payCallback.onFinished(Constants.Pay.PAY_NET_WORK_ERROR, null);
                            break;
                        }

                        invokeAlipay(context, payInfo);
                        break;
                    // A refused order becomes a plain payment failure; any other code, such as an
                    // unreadable reply, becomes a network error.
                    case Constants.Pay.GET_ORDER_FAIL:
                        payCallback.onFinished(Constants.Pay.PAY_FAIL, null);
                        break;
                    default:
                        payCallback.onFinished(Constants.Pay.PAY_NET_WORK_ERROR, null);
                        break;
                }
            }
        });
    }

    private void invokeAlipay(final Activity context, final String payInfo) {
        Log.i(getClass().getSimpleName() + ", invokeAlipay, payInfo: " + payInfo);

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(context);
                // pay returns its result string directly rather than through a callback, so it
                // runs on payThread instead of the caller's thread.
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };


        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }
}
