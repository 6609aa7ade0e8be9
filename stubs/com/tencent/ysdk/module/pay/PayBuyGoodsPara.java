/*
 * Stand-in for Tencent YSDK's PayBuyGoodsPara (YSDK is not served by any registry): a purchase of
 * single-player goods.
 */
package com.tencent.ysdk.module.pay;

public class PayBuyGoodsPara {
    public String zoneId;
    public String ysdkExt;
    public int tokenType;
    public String prodcutId;
    public boolean isCanChange;
}
