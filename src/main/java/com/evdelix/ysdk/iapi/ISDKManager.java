package com.evdelix.ysdk.iapi;

import android.app.Activity;

/**
 * Initialises the SDK once per process.
 */
public interface ISDKManager {

    /**
     * The outcome comes back through callback.onFinished as a result code.
     */
    void init(Activity activity, ICallback callback);
}
