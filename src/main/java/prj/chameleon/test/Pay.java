/*
 * Starts PayActivity with the order details and keeps the caller's callback in a static field
 * until onBuyFinished delivers the state code.
 */
package prj.chameleon.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Pay {


    public static void buy(Activity act, String orderId, int amount, String productName, IPayCallback cb) {
        payCallback = cb;
        Bundle bundle = new Bundle();
        bundle.putString("PRODUCT_NAME", productName);
        bundle.putInt("AMOUNT", amount);
        bundle.putString("ORDER_ID", orderId);
        Intent intent = new Intent(act, PayActivity.class);
        intent.putExtras(bundle);
        act.startActivity(intent);
    }

    private static IPayCallback payCallback;
    private static final Pay instance = new Pay();

    public static void onBuyFinished(int stateCode) {
        // payCallback starts null, so calling this before any buy throws NullPointerException;
        // each buy replaces the previous callback.
        payCallback.onFinished(stateCode);
    }

    public Pay getInstance(){
        return instance;
    }

}
