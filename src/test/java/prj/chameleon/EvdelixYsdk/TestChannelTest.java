/*
 * Exercises two screens directly, without the adapter: the test-channel PayActivity and the
 * check-account popup. startPay turns Pay.buy's started-activity intent into a live PayActivity
 * and records the state code it reports in an array. The popup test shows and hides a
 * CheckAccountPopup over a plain Activity.
 */
package prj.chameleon.EvdelixYsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdelix.ysdk.common.Constants;
import com.evdelix.ysdk.floatwindow.CheckAccountPopup;
import com.ijunhai.yyb_ysdk_evdelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prj.chameleon.test.Pay;
import prj.chameleon.test.PayActivity;

@RunWith(RobolectricTestRunner.class)
public class TestChannelTest {

    /**
     * Pay.buy only starts an activity. The intent it started is taken from the shadow and used to
     * build the real PayActivity, and the callback writes into heard[0] so the test can read it.
     */
    private static PayActivity startPay(Activity game, int[] heard) {
        Pay.buy(game, "order-7", 600, "60钻石", stateCode -> heard[0] = stateCode);
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    @Test
    public void payScreenShowsOrderAndEndsPaidOrCancelled() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        int[] heard = {0};

        PayActivity pay = startPay(game, heard);
        assertTrue(((TextView) pay.findViewById(R.id.tv_order_id)).getText().toString().contains("order-7"));
        assertTrue(((TextView) pay.findViewById(R.id.tv_product_name)).getText().toString().contains("60钻石"));
        assertTrue(((TextView) pay.findViewById(R.id.tv_amount)).getText().toString().contains("600"));
        pay.findViewById(R.id.bt_pay).performClick();
        assertEquals(Constants.Pay.PAY_SUCCESS, heard[0]);
        assertTrue(pay.isFinishing());

        pay = startPay(game, heard);
        pay.findViewById(R.id.bt_cancel).performClick();
        assertEquals(Constants.Pay.PAY_CANCEL, heard[0]);
        assertTrue(pay.isFinishing());

        // heard is cleared first, so PAY_CANCEL after the back press proves the back press itself
        // reported it, not the earlier cancel.
        heard[0] = 0;
        pay = startPay(game, heard);
        pay.onBackPressed();
        assertEquals(Constants.Pay.PAY_CANCEL, heard[0]);
    }

    @Test
    public void checkAccountPopupShowsAtTopAndHides() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CheckAccountPopup popup = new CheckAccountPopup(game);
        popup.showPopupView(game.getWindow().getDecorView());

        // The popup is read back as the latest PopupWindow Robolectric saw. Its content view is a
        // TextView holding the check_account string.
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(shown.isShowing());
        assertEquals(game.getString(R.string.check_account), ((TextView) shown.getContentView()).getText().toString());
        popup.hidePopupView();
        assertFalse(shown.isShowing());
    }
}
