/*
 * WebView subclass that configures itself on construction: script and script-opened windows
 * enabled, app cache and cookies on, the shared JavaInterface registered under its script name,
 * and its own page and chrome clients installed. A single JavaInterface lives in a static field,
 * so every WebViewBase exposes the same bridge, and the setters here change where all of them
 * deliver page calls. setPageLoader hands one IPageLoader to both clients.
 */
package com.evdelix.ysdk.ui.webview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evdelix.ysdk.ui.iapi.IPageLoader;

public class WebViewBase extends WebView  {

    private WebSettings settings;
    private Context context;
    /**
     * Field initializers run after super(context), so getContext() already returns the
     * constructor's context here.
     */
    private WebViewBaseClient webViewBaseClient = new WebViewBaseClient(getContext());
    private WebViewBaseChromeClient webViewBaseChromeClient = new WebViewBaseChromeClient();

    public WebViewBase(Context context) {
        super(context);
        this.context = context;
        initSetting();
    }

    private void initSetting() {

        settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        this.addJavascriptInterface(javaInterface, JavaInterface.INTERFACE_NAME);

        this.setWebViewClient(webViewBaseClient);
        this.setWebChromeClient(webViewBaseChromeClient);

        // Remote debugging of web contents is enabled only for debuggable builds, and only on API
        // 19 and up, where the call exists; the setting is static and applies to every WebView in
        // the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int apkFlags = context.getApplicationInfo().flags;
            boolean isDebuggable = (apkFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            
            if (isDebuggable) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        
    }

    public void setQuitInterface(JavaInterface.QuitInterface quitInterface) {
        javaInterface.setQuitInterface(quitInterface);
    }

    /**
     * Created when the class loads, before any constructor reaches initSetting, so it is non-null
     * when registered.
     */
    private static JavaInterface javaInterface = new JavaInterface();

    public static JavaInterface getJavaInterface() {
        return javaInterface;
    }

    public void setWebPayInterface(JavaInterface.WebPayInterface webPayInterface) {
        javaInterface.setWebPayInterface(webPayInterface);
    }

    public void setPageLoader(IPageLoader pageLoader) {
        webViewBaseClient.setPageLoader(pageLoader);
        webViewBaseChromeClient.setPageLoader(pageLoader);
    }
    
}
