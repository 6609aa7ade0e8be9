/*
 * Forwards the WebView's load progress to an optional IPageLoader after the default handling.
 */
package com.evdelix.ysdk.ui.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evdelix.ysdk.ui.iapi.IPageLoader;

/**
 * Tells the page loader the loading progress.
 */
public class WebViewBaseChromeClient extends WebChromeClient {
    private IPageLoader pageLoader;

    public void setPageLoader(IPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress reported before a loader is set, or after it is set to null, is dropped.
        if (pageLoader != null) {
            pageLoader.onProgressChanged(newProgress);
        }
    }
}
