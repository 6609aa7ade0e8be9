/*
 * Shows the order id, product name and amount from the starting intent, with pay and cancel
 * buttons. Every way out, including the back key, finishes the activity and then passes one
 * Constants.Pay code to Pay.onBuyFinished.
 */
package prj.chameleon.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdelix.ysdk.common.Constants;
import com.ijunhai.yyb_ysdk_evdelix.R;

/**
 * The test channel's pay screen: shows the order and ends it as paid or cancelled.
 */
public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chameleon_test_pay);
        // Reads the extras ORDER_ID, PRODUCT_NAME and AMOUNT; a missing AMOUNT shows as 0.
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.tv_order_id)).setText("订单号: " + extras.getString("ORDER_ID"));
        ((TextView) findViewById(R.id.tv_product_name)).setText("商品: " + extras.getString("PRODUCT_NAME"));
        ((TextView) findViewById(R.id.tv_amount)).setText("金额: " + extras.getInt("AMOUNT"));
        findViewById(R.id.bt_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(Constants.Pay.PAY_SUCCESS);
            }
        });
        findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(Constants.Pay.PAY_CANCEL);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back handling, so leaving by the back key still reports a cancel.
        finishWith(Constants.Pay.PAY_CANCEL);
    }

    private void finishWith(int stateCode) {
        finish();
        Pay.onBuyFinished(stateCode);
    }
}
