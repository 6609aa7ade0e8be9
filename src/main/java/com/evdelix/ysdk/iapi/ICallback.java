package com.evdelix.ysdk.iapi;

import org.json.JSONObject;

/**
 * Carries one result as a code and optional JSON data (the pay and init flows).
 */
public interface ICallback {

    /**
     * data is optional, so implementations must allow for null.
     */
    void onFinished(int retCode, JSONObject data);
}
