package com.evdelix.ysdk.ui.iapi;

/**
 * Hears how far the web page has loaded.
 */
public interface IPageLoader {

    /**
     * newProgress is WebChromeClient's 0 to 100 value, passed on unchanged.
     */
    void onProgressChanged(int newProgress);

    void onPageFinished();
}
