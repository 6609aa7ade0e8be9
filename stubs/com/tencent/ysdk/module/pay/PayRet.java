/*
 * Stand-in for Tencent YSDK's PayRet (YSDK is not served by any registry): ret 0 with payState 0
 * is paid, payState 1 cancelled, 2 failed; a non-zero ret carries an error flag.
 */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int flag;
    public int payState;

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + "}";
    }
}
