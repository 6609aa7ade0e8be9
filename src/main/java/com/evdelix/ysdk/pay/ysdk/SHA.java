package com.evdelix.ysdk.pay.ysdk;

import com.evdelix.ysdk.util.EncryptUtil;

/**
 * SHA-1 digest used to sign the single-player productId.
 */
public class SHA {

    /**
     * Returns 40 lower-case hex digits of the UTF-8 bytes; equal input gives equal output.
     */
    public String digest(String text) {
        return EncryptUtil.hexDigest("SHA-1", text);
    }
}
