/*
 * Bridge object a WebView page reaches by the name UnionSDK: methods marked as JavascriptInterface
 * are callable from page script, the others are set from Java. Navigation calls are forwarded to
 * the QuitInterface held by this instance. Payment calls are forwarded to a WebPayInterface kept
 * in a static field, so the last one set serves every instance. Getters return strings stored
 * earlier or JSON built with Gson from DeviceInfo and PayManager. Both interfaces have to be set
 * before the page calls into them.
 */
package com.evdelix.ysdk.ui.webview;

import android.webkit.JavascriptInterface;

import com.evdelix.ysdk.common.DeviceInfo;
import com.evdelix.ysdk.pay.PayManager;
import com.evdelix.ysdk.util.Log;
import com.google.gson.Gson;

public class JavaInterface   {

    /**
     * Name under which WebViewBase registers this object, so page script calls its methods through
     * this global.
     */
    public static final String INTERFACE_NAME = "UnionSDK";
    private QuitInterface quitInterface;
    /**
     * Static, so setWebPayInterface on any instance changes the target for all instances.
     */
    private static WebPayInterface webPayInterface;


    private String payInfo;
    private String userInfo;

    /**
     * Static setter; getPayParams hands this value to the page, and it stays null until set.
     */
    public static void setPayParams(String payParams) {
        JavaInterface.payParams = payParams;
    }

    private static String payParams;

    public interface QuitInterface {
        void onQuit();
        void back2LastPage();
        void back2Game();
    }

    @android.webkit.JavascriptInterface
    public String getPayParams(){
        Log.d("JavaInterface payParams = " + payParams);
        return payParams;
    }

    /**
     * Not callable from script; getPayInfo returns whatever was stored here last.
     */
    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    @android.webkit.JavascriptInterface
    public String getPayInfo() {
        return payInfo;
    }




    /**
     * Has the same effect as onQuit, since both forward to QuitInterface.onQuit.
     */
    @android.webkit.JavascriptInterface
    public void backPress() {
        quitInterface.onQuit();
    }

    public void setQuitInterface(QuitInterface quit) {
        this.quitInterface = quit;
    }

    @JavascriptInterface
    public void onQuit() {
        quitInterface.onQuit();
    }

    @JavascriptInterface
    public void back2LastPage() {
        quitInterface.back2LastPage();
    }

    @JavascriptInterface
    public void showPayQuitDialog() {
        Log.i("webview call showPayQuitDialog");
        webPayInterface.showPayQuitDialog();
    }

    public interface WebPayInterface {
        public void showPayQuitDialog();
        public void invokePay(int type, String extra);
        public void onPayResult(int result);
    }

    public void setWebPayInterface(WebPayInterface webPayInterface) {
        JavaInterface.webPayInterface = webPayInterface;
    }


    @JavascriptInterface
    public void back2Game() {
        quitInterface.back2Game();
    }



    @JavascriptInterface
    public void invokePay(int type, String params) {
        Log.i(this.getClass().getSimpleName() + ", webview call invokePay( type: " + type + ", params: " + params + ")");
        webPayInterface.invokePay(type, params);
    }

    @android.webkit.JavascriptInterface
    public void onPayResult(int result) {
        webPayInterface.onPayResult(result);
    }

    /**
     * Does the same forwarding as invokePay, passing type and extra unchanged, under a second
     * script-visible name.
     */
    @JavascriptInterface
    public void invokePayType(int type, String extra) {
        Log.i(this.getClass().getSimpleName() + ", webview call invokePay( type: " + type + ", params: " + extra + ")");
        webPayInterface.invokePay(type, extra);

    }

    /**
     * Serializes DeviceInfo's extra data with Gson, so the page receives a JSON string rather than
     * an object.
     */
    @android.webkit.JavascriptInterface
    public String getDeviceInfo() {
        Log.i("PayJsInterface JS 调起 getDeviceInfo");
        Gson gson = new Gson();
        String data = gson.toJson(DeviceInfo.getInstance().getExtraData());
        Log.i("getDeviceInfo =  " + data);
        return data;
    }

    @android.webkit.JavascriptInterface
    public String getPaymentInfo() {
        Log.i("PayJsInterface JS 调起 getPaymentInfo");
        Gson gson = new Gson();
        String data = gson.toJson(PayManager.getInstance().getPaymentInfo());
        Log.i("getPaymentInfo =  " + data);
        return data;
    }

    /**
     * Serializes PayManager's pay user info with Gson and returns the JSON string.
     */
    @android.webkit.JavascriptInterface
    public String getUserInfo() {
        Log.i("PayJsInterface JS 调起 getUserInfo");
        Gson gson = new Gson();
        String data = gson.toJson(PayManager.getInstance().getPayUserInfo());
        Log.i("getUserInfo =  " + data);
        return data;
    }

    /**
     * Script-visible alias of back2Game; both end in QuitInterface.back2Game.
     */
    @android.webkit.JavascriptInterface
    public void backToGame() {
        quitInterface.back2Game();
    }

    /**
     * Passes the event string straight to PayManager.uploadData.
     */
    @android.webkit.JavascriptInterface
    public void uploadData(String event) {
        Log.i("PayJsInterface JS 调起 uploadData");
        PayManager.getInstance().uploadData(event);
    }
    public interface CallBackInterface {

        void onUnionChangePasswordFinished(int retCode);
    }


}
