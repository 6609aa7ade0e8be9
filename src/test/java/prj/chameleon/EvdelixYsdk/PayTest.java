/*
 * Covers the adapter's payment paths after a signed-in login. The coin path can be unpaid, refused
 * by the switch, or paid and reported with a signature. A failed report is kept, retried and sent
 * again. An expired login on report triggers a logout. The single-version path goes through
 * buyGoods with a signed product string, and charge passes a currency name. setUp logs in and
 * sends the login response, because payments and resends of kept orders hang off that state.
 * Assertions read the server's recorded requests by endpoint, the YSDK fields the buy calls leave
 * behind, and the preference that holds an unreported order.
 */
package prj.chameleon.EvdelixYsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdelix.ysdk.UnionYSDK;
import com.evdelix.ysdk.common.SdkInfo;
import com.evdelix.ysdk.util.EncryptUtil;
import com.evdelix.ysdk.util.PreferenceUtil;
import com.ijunhai.yyb_ysdk_evdelix.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import stubserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * A pay-callback reply with ret 5. Queuing it makes one report fail.
     */
    static final String FAILED_REPORT = "{\"ret\":5,\"msg\":\"busy\"}";

    private Host host;
    /**
     * Listener for setUp's login. expiredLoginOnReportLogsOut waits on its logout count.
     */
    private final Host.Result framework = new Host.Result();

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.start();
        host.login(R.id.qq_login_button, framework);
        host.api.onLoginRsp(AccountTest.LOGIN_RSP);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Places one buy of count 1 with fixed order fields and the given money, and waits for its
     * callback. ExampleHost calls it too.
     */
    static Host.Result buy(Host host, int realPayMoney) {
        Host.Result cb = new Host.Result();
        host.api.buy(host.activity, "cp-order-1", "role-9", "Hero", "s1", "60钻石", "diamond60", "60 diamonds",
                1, realPayMoney, "http://game.example/notify", cb);
        return cb.await();
    }

    /**
     * The order number awaiting report, kept under "order_callback_pay". An empty string means
     * nothing is pending.
     */
    private String keptOrder() {
        return PreferenceUtil.getString(host.activity, "order_callback_pay");
    }

    private int reports() {
        return host.server.requests(VendorServer.PAY_CALLBACK).size();
    }

    @Test
    public void coinPaymentUnpaidIsCancelled() throws Exception {
        // Unpaid coin payment gives code 34 and no report. The order request carries the cp order
        // as out_trade_no and pay_type "31".
        assertEquals(34, buy(host, 650).code);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals("60", YSDKApi.lastRechargeCount);
        JSONObject order = new JSONObject(host.server.requests(VendorServer.ORDER).get(0));
        assertEquals("cp-order-1", order.getJSONObject("order").getString("out_trade_no"));
        assertEquals("31", order.getJSONObject("order").getString("pay_type"));
        assertEquals(0, reports());

        // The switch refuses: the game hears the SDK's failure.
        host.server.answerNext(VendorServer.SWITCH, "{\"ret\":0,\"content\":\"closed\"}");
        assertEquals(-1, buy(host, 600).code);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coinPaymentPaidReportsSignedOrder() throws Exception {
        YSDKApi.setNextPayPaid(true);
        assertEquals(0, buy(host, 600).code);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Host.await(() -> reports() == 1);

        JSONObject report = new JSONObject(host.server.requests(VendorServer.PAY_CALLBACK).get(0));
        // The signature is the MD5 of "order_sn=…&time=…&union_app_id=100042" with the app key
        // appended directly, using the report's own order_sn and time.
        String signed = "order_sn=" + report.getString("order_sn") + "&time=" + report.getString("time")
                + "&union_app_id=100042" + Host.APP_KEY;
        assertEquals(EncryptUtil.md5(signed), report.getString("sign"));
        assertTrue(report.getString("order_sn").startsWith("YSDK"));
        assertEquals("1", report.getJSONObject("extra_info").getString("flag"));
        // A report the server accepts leaves no kept order.
        assertEquals("", keptOrder());
    }

    @Test
    public void failedReportIsKeptRetriedAndSentAgain() throws Exception {
        // Four failing replies are queued, one for the first report and one for each retry. The
        // await, the 200 ms sleep and the idle then confirm no fifth attempt follows.
        for (int i = 0; i < 4; i++) {
            host.server.answerNext(VendorServer.PAY_CALLBACK, FAILED_REPORT);
        }
        YSDKApi.setNextPayPaid(true);
        buy(host, 600);
        Host.await(() -> reports() == 4);
        Thread.sleep(200);
        Host.idle();
        assertEquals(4, reports());
        String kept = keptOrder();
        assertTrue(kept.startsWith("YSDK"));

        // Sent again on the next onLoginRsp, and cleared once the server takes it.
        host.api.onLoginRsp(AccountTest.LOGIN_RSP);
        Host.await(() -> keptOrder().isEmpty());
        // The resend is the fifth recorded request, index 4, and carries the same order number
        // that was kept.
        assertEquals(kept, new JSONObject(host.server.requests(VendorServer.PAY_CALLBACK).get(4)).getString("order_sn"));

        // A kept order goes out before the next payment's recharge.
        PreferenceUtil.putString(host.activity, "order_callback_pay", kept);
        buy(host, 600);
        // Five reports rise to six, and the preference is already empty by the time buy's callback
        // has arrived.
        assertEquals(6, reports());
        assertEquals("", keptOrder());
    }

    @Test
    public void expiredLoginOnReportLogsOut() {
        // ret 3 on the report logs the player out through the framework's listener, while the
        // order stays kept for a later resend.
        host.server.answerNext(VendorServer.PAY_CALLBACK, "{\"ret\":3,\"msg\":\"expired\"}");
        YSDKApi.setNextPayPaid(true);
        buy(host, 600);
        Host.await(() -> framework.logouts == 1);
        assertEquals("登录状态过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(keptOrder().startsWith("YSDK"));
    }

    @Test
    public void singlePlayerGoodsPayThroughBuyGoods() throws Exception {
        // The single-version flag routes the purchase through YSDK buyGoods with pay_type "32",
        // and no pay-callback report is sent.
        SdkInfo.getInstance().getYsdkConfig().isSingleVersion = true;
        YSDKApi.setNextPayPaid(true);
        assertEquals(0, buy(host, 600).code);
        PayBuyGoodsPara para = YSDKApi.lastBuyGoods;
        String orderSn = para.ysdkExt;
        // Expected sig inputs. The middle payitem field matches money divided by the rate and the
        // count: 600/10/1 = 60 here and 400/10/2 = 20 below. The last part is the sandbox key
        // while isTest is set.
        String[] parts = {"diamond60*60*1", "1", "60钻石*60 diamonds", orderSn, "sample-sandbox-midas-key"};
        assertEquals("payitem=diamond60*60*1&appmode=1&goodsmeta=60钻石*60 diamonds&app_metadata=" + orderSn
                + "&sig=" + sha1(parts), para.prodcutId);
        assertEquals("32", new JSONObject(host.server.requests(VendorServer.ORDER).get(0))
                .getJSONObject("order").getString("pay_type"));
        Thread.sleep(100);
        Host.idle();
        assertEquals(0, reports());

        // UnionYSDK.buyGoods reaches the same call, keyed by the live Midas key outside test mode.
        SdkInfo.getInstance().getYsdkConfig().isTest = false;
        Host.Result direct = new Host.Result();
        // The YUnionCallBack answers are copied into a Result, so the call can be awaited like the
        // adapter's.
        UnionYSDK.getInstance().buyGoods(host.activity, "cp-2", "r", "n", "s", "金币", "gold", "100金币", 2, 400,
                "", new com.evdelix.ysdk.iapi.YUnionCallBack() {
                    public void onSuccess(Object o) {
                        direct.onFinished(0, null);
                    }

                    public void onFailure(int code, String msg) {
                        direct.onFinished(code, null);
                    }
                });
        assertEquals(34, direct.await().code);
        String[] live = {"gold*20*2", "1", "100金币*100金币", "cp-2", "sample-live-midas-key"};
        assertTrue(YSDKApi.lastBuyGoods.prodcutId.endsWith("&sig=" + sha1(live)));
    }

    @Test
    public void chargePaysThroughBuyWithCurrencyName() throws Exception {
        Host.Result cb = new Host.Result();
        host.api.charge(host.activity, "cp-charge", "role-9", "Hero", "s1", "元宝", "100元宝", 10, 1000, true,
                "http://game.example/notify", cb);
        assertEquals(34, cb.await().code);
        JSONObject order = new JSONObject(host.server.requests(VendorServer.ORDER).get(0)).getJSONObject("order");
        assertEquals("元宝", order.getString("product_name"));
        assertEquals("元宝", order.getString("product_id"));
        assertEquals("1000", order.getString("total_charge"));
        assertEquals("100", YSDKApi.lastRechargeCount);
    }

    /**
     * Sorts parts in place, joins them with no separator, and hashes the UTF-8 bytes with SHA-1.
     * The %040x format zero-pads, because BigInteger drops leading zero digits.
     */
    private static String sha1(String[] parts) throws Exception {
        Arrays.sort(parts);
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(String.join("", parts).getBytes("UTF-8"));
        return String.format("%040x", new BigInteger(1, digest));
    }
}
