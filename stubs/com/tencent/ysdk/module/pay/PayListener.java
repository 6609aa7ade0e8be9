/*
 * Stand-in for Tencent YSDK's PayListener (YSDK is not served by any registry): hears a payment's
 * result.
 */
package com.tencent.ysdk.module.pay;

public interface PayListener {

    void OnPayNotify(PayRet ret);
}
