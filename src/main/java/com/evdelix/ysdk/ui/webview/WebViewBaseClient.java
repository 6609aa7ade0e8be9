package com.evdelix.ysdk.ui.webview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdelix.ysdk.ui.iapi.IPageLoader;

/**
 * Keeps navigation inside the WebView and tells the page loader when a page has finished.
 */
public class WebViewBaseClient extends WebViewClient {
    private IPageLoader pageLoader;

    public WebViewBaseClient(Context context) {
    }

    public void setPageLoader(IPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // super runs first so the default handling is kept; with no loader the event is dropped.
        if (pageLoader != null) {
            pageLoader.onPageFinished();
        }
    }
}
