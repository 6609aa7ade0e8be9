/*
 * Activity that loads a URL from its intent into a WebViewBase and acts as the page's host,
 * receiving load progress plus the navigation and payment calls that page script makes through
 * JavaInterface. A spinner shows from creation until progress passes 60. Pay requests from the
 * page are mapped to a PayFactory.PayType, parsed as JSON and handed to PayManager. Each result is
 * shown as a toast and relayed to PayManager's pay callback, and final outcomes close the
 * activity. The back key walks web history first; on the pay page it closes the activity through
 * showPayQuitDialog.
 */
package com.evdelix.ysdk.ui.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.evdelix.ysdk.common.Constants;
import com.evdelix.ysdk.iapi.ICallback;
import com.evdelix.ysdk.pay.PayFactory;
import com.evdelix.ysdk.pay.PayManager;
import com.evdelix.ysdk.ui.iapi.IPageLoader;
import com.evdelix.ysdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity implements IPageLoader, JavaInterface.QuitInterface,JavaInterface.WebPayInterface {

    public static final String PARAM_URL = "PARAM_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds the WebView and wires this activity in as page loader before content is set.
        webViewBase = new WebViewBase(this);

        webViewBase.setPageLoader(this);

        // Requires the launching intent to carry extras holding PARAM_URL; the value is also kept
        // for the back-key pay-page check.
        this.url = getIntent().getExtras().getString(PARAM_URL);
        webViewBase.loadUrl(url);
        this.setContentView(webViewBase);
        // The JavaInterface behind WebViewBase is static, so these two calls redirect page
        // callbacks from every WebViewBase to this activity.
        webViewBase.setQuitInterface(this);
        webViewBase.setWebPayInterface(this);

        // Dismissed by onProgressChanged once loading passes 60.
        progressDialog = new ProgressDialog(this, ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("努力加载中...");
        progressDialog.show();
    }
    private WebViewBase webViewBase;

    private AlertDialog dialog;
    private String url;

    @Override
    public void onBackPressed() {
        Log.i(this.getClass().getSimpleName() + ", onBackPressed");

        String baseUrl = "http://pay.example/index/payment";
        int payUrlLength = baseUrl.length();
        // Web history wins first. Otherwise the launch URL counts as the pay page only when it is
        // strictly longer than baseUrl and starts with it: baseUrl plus "?id=1" matches, baseUrl
        // alone does not. A match takes the quit path, which closes the activity, and anything
        // else gets default back handling.
        if (webViewBase.canGoBack()) {
            webViewBase.goBack();
        } else if (url != null && url.length() > payUrlLength && url.substring(0, payUrlLength).equals(baseUrl)) {
            Log.i(this.getClass().getSimpleName() + ", on pay webview, back press");
            showPayQuitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onQuit() {
        finish();
    }

    @Override
    public void back2Game() {
        Log.i("back2Game");
        finish();
    }

    @Override
    public void back2LastPage() {
        // Page script calls arrive on a WebView background thread, so the WebView is touched only
        // inside runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("back2LastPage");
                if (webViewBase.canGoBack()) {
                    webViewBase.goBack();
                }
            }
        });
    }

    ProgressDialog progressDialog;
    @Override
    public void onProgressChanged(int newProgress) {
        // Progress runs 0 to 100; a value over 60, such as 61, dismisses the spinner, and each
        // later update above 60 calls dismiss again.
        if (newProgress > 60) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPageFinished() {
        Log.i("onPageFinished");
    }

    @Override
    public void invokePay(final int type, final String params) {
        // Runs on the UI thread. A type with no mapping falls back to ALIPAY, and params that are
        // not valid JSON throw before PayManager is called, reaching the catch below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("WebViewActivity, invokePay");

                try {
                    PayFactory.PayType payType = mapPayType(type);
                    JSONObject jsonParam = new JSONObject(params);
                    PayManager.getInstance().invokePay(WebViewActivity.this, payType, jsonParam, new ICallback() {
                        @Override
                        public void onFinished(int retCode, JSONObject data) {
                            Log.i("WebViewActivity, pay finished. retCode: " + retCode + ", data: " + data );
                            // In-progress keeps the page open. Success, failure, network error and
                            // any unknown code all close the activity, and network error is
                            // reported to the pay callback as PAY_FAIL. GET_ORDER_SUCCESS loads
                            // the returned order URL into the same WebView.
                            switch (retCode) {
                                case Constants.Pay.PAY_INPROGRESS:
                                    Toast.makeText(WebViewActivity.this, "支付中..", Toast.LENGTH_LONG).show();
                                    PayManager.getInstance().getPayCallback().onFinished(Constants.Pay.PAY_INPROGRESS, null);
                                    break;
                                case Constants.Pay.PAY_SUCCESS:
                                    Toast.makeText(WebViewActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                                    PayManager.getInstance().getPayCallback().onFinished(Constants.Pay.PAY_SUCCESS, null);
                                    finish();
                                    break;
                                case Constants.Pay.PAY_FAIL:
                                    Toast.makeText(WebViewActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                                    PayManager.getInstance().getPayCallback().onFinished(Constants.Pay.PAY_FAIL, null);
                                    finish();
                                    break;
                                case Constants.Pay.PAY_NET_WORK_ERROR:
                                    Toast.makeText(WebViewActivity.this, "网络异常~", Toast.LENGTH_LONG).show();
                                    PayManager.getInstance().getPayCallback().onFinished(Constants.Pay.PAY_FAIL, null);
                                    finish();
                                    break;
                                case Constants.Pay.GET_ORDER_SUCCESS:
                                    // the pay page hands back a new order url to load
                                    try {
                                        // This local url shadows the field, so the back-key
                                        // pay-page check still compares against the launch URL.
                                        String url = data.getString("order");
                                        webViewBase.loadUrl(url);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    Toast.makeText(WebViewActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                                    PayManager.getInstance().getPayCallback().onFinished(Constants.Pay.PAY_FAIL, null);
                                    finish();
                                    break;
                            }
                        }
                    });
                } catch (Exception e) {
                    // Covers bad JSON and errors thrown by PayManager.invokePay: shows a toast and
                    // logs, and leaves the activity open.
                    Toast.makeText(WebViewActivity.this, "获取订单参数出错", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    Log.e("WebViewActivity, invokePay error: " + e.getMessage());
                }

            }
        });
    }

    @Override
    public void onPayResult(final int result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only 1 counts as success; any other value, such as 0 or 2, is reported as
                // PAY_FAIL, and the activity closes in both cases.
                if (result == 1) {
                    Toast.makeText(WebViewActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                    PayManager.getInstance().getPayCallback().onFinished(Constants.Pay.PAY_SUCCESS, null);
                } else {
                    Toast.makeText(WebViewActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                    PayManager.getInstance().getPayCallback().onFinished(Constants.Pay.PAY_FAIL, null);
                }
                finish();
            }
        });
    }

    /**
     * Turns the page's integer code into a PayFactory.PayType; codes other than the three known
     * ones become ALIPAY.
     */
    private PayFactory.PayType mapPayType(int type) {
        PayFactory.PayType payType = null;
        switch (type) {
            case Constants.Pay.Type.ALIPAY:
                payType = PayFactory.PayType.ALIPAY;
                break;
            case Constants.Pay.Type.WEIXIN_PAY:
                payType = PayFactory.PayType.WEIXIN_PAY;
                break;
            case Constants.Pay.Type.YIBAO_PAY:
                payType = PayFactory.PayType.YIBAO_PAY;
                break;
            default:
                payType = PayFactory.PayType.ALIPAY;
        }
        return payType;
    }

    @Override
    public void showPayQuitDialog() {
        Log.i(this.getClass().getSimpleName() + ", pay quit dialog call");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
