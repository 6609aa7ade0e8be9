/*
 * Maps a PayType to a new IPay on each call: ALIPAY gives AliPay and YIBAO_PAY gives YibaoPay.
 * WEIXIN_PAY falls to default and returns null, so callers must check for null, as PayManager
 * does.
 */
package com.evdelix.ysdk.pay;

import com.evdelix.ysdk.pay.product.AliPay;
import com.evdelix.ysdk.pay.product.IPay;
import com.evdelix.ysdk.pay.product.YibaoPay;

public class PayFactory {

    public enum PayType {
        ALIPAY, // 支付宝
        YIBAO_PAY, // 易宝支付
        WEIXIN_PAY // 微信支付
    }

    private static PayFactory instance = new PayFactory();

    public static PayFactory getInstance(){
        return instance;
    }

    public IPay getPay(PayType payType) {
        IPay pay = null;
        switch (payType) {
            case ALIPAY:
                pay = new AliPay();
                break;
            case YIBAO_PAY:
                pay = new YibaoPay();
                break;
            default:
                break;
        }
        return pay;
    }

}
