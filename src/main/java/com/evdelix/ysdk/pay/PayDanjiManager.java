/*
 * Buys goods through YSDK's buyGoods. It builds a PayItem from the order and picks the app key by
 * the test flag. It then attaches a signed product-id string and hands the result to a
 * YSDKPayCallback that carries the order id.
 */
package com.evdelix.ysdk.pay;

import com.evdelix.ysdk.common.SdkInfo;
import com.evdelix.ysdk.common.YSDKConfig;
import com.evdelix.ysdk.iapi.YUnionCallBack;
import com.evdelix.ysdk.pay.ysdk.SHA;
import com.evdelix.ysdk.util.Log;
import com.evdelix.ysdk.util.StringUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;

import java.util.Arrays;

public class PayDanjiManager {

    public static void buyGoods(String orderId,
                                String productID, String productName, String payInfo, int productCount, int realPayMoney,
                                String ysdkExtInfo, YUnionCallBack callBack) {

        Log.d("orderId:" + orderId
                + ",productID:" + productID + ",productName:" + productName + ",payInfo:" + payInfo + ",productCount:" + productCount
                + ",realPayMoney:" + realPayMoney + ",ysdkExtInfo:" + ysdkExtInfo);

        PayItem payItem = new PayItem();
        payItem.id = productID;
        // transformProductName picks the shown name, preferring whichever text contains a digit.
        payItem.name = transformProductName(productName, payInfo);
        payItem.desc = payInfo;
        // Integer division, e.g. realPayMoney 600 and productCount 60 give 600/10/60 = 1, and 65
        // gives 6/60 = 0. A productCount of 0 throws ArithmeticException.
        payItem.price = realPayMoney / 10 / productCount;
        payItem.num = productCount;

        // Midas 支付的 appkey
        YSDKConfig ysdkConfig = SdkInfo.getInstance().getYsdkConfig();
        String midasAppKey;
        // The chosen key only enters the signature input, never the query string.
        if (ysdkConfig.isTest) {
            midasAppKey = ysdkConfig.sxAppKey; // 测试环境 appkey
        } else {
            midasAppKey = ysdkConfig.xwAppKey; // 正式环境 appkey
        }

        Log.d("item.id = " + payItem.id);
        Log.d("item.name = " + payItem.name);
        Log.d("item.desc = " + payItem.desc);
        Log.d("item.price = " + payItem.price);
        Log.d("item.num = " + payItem.num);
        Log.d("orderId = " + orderId);

        final PayBuyGoodsPara payBuyGoodsPara = new PayBuyGoodsPara();
        // 设置分区id
        payBuyGoodsPara.zoneId = "1";
        // 设置透传信息
        payBuyGoodsPara.ysdkExt = orderId;
        // 设置用户的凭证
        payBuyGoodsPara.tokenType = 3;
        // 设置含签名的 productId
        payBuyGoodsPara.prodcutId = getProductId(payItem, midasAppKey, orderId);
        // 设置不允许修改购买器
        payBuyGoodsPara.isCanChange = false;
        // 支付
        YSDKApi.buyGoods(payBuyGoodsPara, new YSDKPayCallback(orderId, callBack));

    }

    /**
     * 返回含签名的 productId
     */
    private static String getProductId(PayItem item, String midasAppKey, String midasExt) {
        Log.d("buyGoods getPayProductId");
        // Five signature slots: payitem, the appmode value, goodsmeta (or an empty string), the
        // metadata and the app key.
        String[] strings = new String[5];
        String productId;
        // Example: id "p1", price 1 and num 60 give "p1*1*60".
        strings[0] = (item.id + "*" + item.price + "*" + item.num);
        productId = "payitem=" + strings[0];
        productId += "&appmode=" + "1";

        strings[1] = "1";

        // Name and desc must both be non-empty. Otherwise goodsmeta is left out of the query
        // string and an empty string takes its place in the signature.
        if (item.name != null && !"".equals(item.name)
                && item.desc != null && !"".equals(item.desc)) {
            strings[2] = (item.name + "*" + item.desc);
            productId += "&goodsmeta=" + strings[2];
        } else {
            Log.e("bad item name or desc,name:" + item.name + ";desc:" + item.desc);
            strings[2] = "";
        }

        strings[3] = midasExt;
        productId += "&app_metadata=" + midasExt;

        strings[4] = midasAppKey;

        // The slots are sorted in String natural order, so the signed string does not depend on
        // slot order. An empty goodsmeta sorts first.
        Arrays.sort(strings);

        String str = strings[0] + strings[1] + strings[2] + strings[3] + strings[4];

        SHA sha = new SHA();
        String sigProduct = sha.digest(str);

        // sig goes last and covers the sorted concatenation, not the query string itself.
        productId += "&sig=" + sigProduct;

        Log.d("producId:" + productId);

        return productId;
    }

    private static String transformProductName(String productName, String payInfo) {
        // payInfo is the result in every case except a productName that contains a digit,
        // including when hasDigit throws.
        String realProductName = payInfo;

        try {
            if (StringUtil.hasDigit(productName)) {
                realProductName = productName;
            } else if (StringUtil.hasDigit(payInfo)) {
                realProductName = payInfo;
            }
        } catch (Exception e) {
            realProductName = payInfo;
        }
        return realProductName;

    }
}
