package com.evdelix.ysdk.util;

import java.io.IOException;

/**
 * The answer of one HTTP request, handed over on the main thread.
 */
public interface BCallback {

    void onResponse(String content);

    /**
     * Non-2xx answers from BHttpUtil arrive here as IOExceptions too.
     */
    void onFailure(IOException e);
}
