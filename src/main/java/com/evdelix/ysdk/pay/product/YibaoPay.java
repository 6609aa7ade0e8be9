/*
 * Starts a Yibao payment by requesting a Yibao-type server order behind a progress dialog, then
 * passes the outcome to the caller. Unlike AliPay it launches no payment itself, so on
 * GET_ORDER_SUCCESS the caller receives the order data unchanged and must carry on from it.
 */
package com.evdelix.ysdk.pay.product;

import android.app.Activity;
import android.app.ProgressDialog;

import com.evdelix.ysdk.common.Constants;
import com.evdelix.ysdk.iapi.ICallback;
import com.evdelix.ysdk.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class YibaoPay extends IPay {
    @Override
    public void invokePay(final Activity context, HashMap<String, Object> payParams, ICallback callback) {
        Log.i(getClass().getSimpleName() + ", invokePay, params: " + payParams);

        payCallback = callback;

        // Shown until the order request answers.
        final ProgressDialog progressDialog = new ProgressDialog(context, 0);
        progressDialog.setMessage("正在下单...");
        progressDialog.show();
        PayAction.getInstance().requestOrder(context, Constants.Pay.Type.YIBAO_PAY, payParams, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                // Dismissed first so the dialog closes on every outcome, errors included.
                progressDialog.dismiss();
                Log.i(AliPay.class.getSimpleName() + ", requestOrder, retCode: " + retCode + ", data: " + data);
                switch (retCode) {
                    case Constants.Pay.GET_ORDER_SUCCESS:
                        payCallback.onFinished(Constants.Pay.GET_ORDER_SUCCESS, data);
                        break;
                    case Constants.Pay.GET_ORDER_FAIL:
                        // An order refusal is reported as PAY_FAIL; every other non-success code
                        // becomes a network error.
                        payCallback.onFinished(Constants.Pay.PAY_FAIL, null);
                        break;
                    default:
                        payCallback.onFinished(Constants.Pay.PAY_NET_WORK_ERROR, null);
                        break;
                }
            }
        });
    }
}
