/*
 * Drives the web payment page through the JavaInterface that pages script against. setUp signs in
 * and sets a pay-page URL on the server. It then buys, which opens a WebViewActivity, and builds
 * that activity from the started intent. The tests call the interface as page script would:
 * reading pay, user, payment and device info, starting payments by type, reporting results,
 * navigating, quitting and uploading an analysis event. They check the game callback, toasts, page
 * finishing and the server's recorded requests.
 */
package prj.chameleon.EvdelixYsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.evdelix.ysdk.ui.webview.JavaInterface;
import com.evdelix.ysdk.ui.webview.WebViewActivity;
import com.evdelix.ysdk.ui.webview.WebViewBase;
import com.ijunhai.yyb_ysdk_evdelix.R;

import java.net.URLDecoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class WebPayTest {
    private Host host;
    private final Host.Result game = new Host.Result();
    private WebViewActivity page;
    /**
     * A single JavaInterface obtained from WebViewBase's static getter. Every test calls it,
     * including against pages it builds itself.
     */
    private final JavaInterface script = WebViewBase.getJavaInterface();

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.start();
        // No account listener is needed here. The Result game receives the payment callbacks.
        host.login(R.id.qq_login_button, null);
        host.api.onLoginRsp(AccountTest.LOGIN_RSP);

        host.server.setPayPageUrl(host.server.url() + "/pay/page");
        host.api.buy(host.activity, "cp-web-1", "role-9", "Hero", "s1", "60钻石", "diamond60", "60 diamonds",
                1, 600, "http://game.example/notify", game);
        // The web page starts only after the order round-trip, so the test waits for the started
        // activity before reading it.
        Host.await(() -> shadowOf(host.activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private WebView webView() {
        // The page's WebView is taken as the first child of the content view.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void pageReadsPayParamsUserPaymentAndDevice() throws Exception {
        assertEquals(host.server.url() + "/pay/page", shadowOf(webView()).getLastLoadedUrl());
        JSONObject params = new JSONObject(script.getPayParams());
        // exchange_rate "10" matches the config rate of 10 that StartupTest reads.
        assertEquals("10", params.getString("exchange_rate"));
        assertEquals("cp-web-1", params.getString("cp_trade_no"));
        assertEquals("600", params.getString("total_fee"));
        assertEquals("100042", params.getString("app_id"));
        JSONObject user = new JSONObject(script.getUserInfo());
        assertEquals("10001", user.getString("union_user_id"));
        assertEquals("100042", user.getString("union_app_id"));
        assertEquals("diamond60", new JSONObject(script.getPaymentInfo()).getString("product_id"));
        assertEquals("android", new JSONObject(script.getDeviceInfo()).getString("os_type"));
    }

    @Test
    public void alipayUnpaidFailsAndPaidSucceeds() throws Exception {
        script.invokePay(14, "{}");
        game.await();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertEquals(-1, game.code);
        JSONObject order = new JSONObject(host.server.requests(VendorServer.ORDER).get(0));
        // The order request records the type passed to invokePay, and order_data is URL-encoded
        // JSON that carries the cp trade number.
        assertEquals(14, order.getInt("type"));
        assertEquals("cp-web-1", new JSONObject(URLDecoder.decode(order.getString("order_data"), "UTF-8")).getString("cp_trade_no"));

        Host.Result paid = new Host.Result();
        host.api.buy(host.activity, "cp-web-2", "r", "n", "s1", "p", "p", "d", 1, 600, "", paid);
        Host.await(() -> shadowOf(host.activity).peekNextStartedActivity() != null);
        // A second page is built for the new order, so invokePay acts on the order it belongs to.
        Robolectric.buildActivity(WebViewActivity.class, shadowOf(host.activity).getNextStartedActivity()).setup();
        PayTask.setNextPaid(true);
        script.invokePay(14, "{}");
        assertEquals(0, paid.await().code);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void yibaoLoadsItsPageAndWechatIsUnsupported() throws Exception {
        script.invokePay(15, "{}");
        // Type 15 makes the same page load a /yibao/pay URL. The page stays open and the game
        // hears nothing yet.
        Host.await(() -> shadowOf(webView()).getLastLoadedUrl().contains("/yibao/pay"));
        assertFalse(page.isFinishing());
        assertEquals(0, game.calls);

        script.invokePay(17, "{}");
        assertEquals("不支持的支付类型", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableOrderReplyFailsThePayment() {
        // A non-JSON order reply fails the payment with -1 and closes the page.
        host.server.answerNext(VendorServer.ORDER, "busy");
        script.invokePay(15, "{}");
        assertEquals(-1, game.await().code);
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageResultAndNavigation() {
        script.onPayResult(1);
        assertEquals(0, game.await().code);
        assertTrue(page.isFinishing());

        // A later onPayResult(0) overwrites the code on the same Result with -1.
        script.onPayResult(0);
        assertEquals(-1, game.code);

        WebView webView = webView();
        webView.loadUrl(host.server.url() + "/pay/second");
        // goBack is counted only when the WebView reports it can go back, so that is forced here.
        shadowOf(webView).setCanGoBack(true);
        script.back2LastPage();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void quitCallsFinishThePage() {
        // Each of the three quit calls gets a freshly built page, because the one before is
        // already finishing.
        for (Runnable quit : new Runnable[]{script::back2Game, script::onQuit, script::backPress}) {
            WebViewActivity fresh = Robolectric.buildActivity(WebViewActivity.class,
                    new Intent(host.activity, WebViewActivity.class).putExtra(WebViewActivity.PARAM_URL, "about:blank"))
                    .setup().get();
            quit.run();
            assertTrue(fresh.isFinishing());
        }
    }

    @Test
    public void uploadDataReportsEventWithDevice() throws Exception {
        script.uploadData("open_pay_page");
        // The event upload runs off the main thread, so the test waits until the server has
        // recorded it.
        Host.await(() -> host.server.requests(VendorServer.ANALYSIS).size() == 1);
        JSONObject report = new JSONObject(host.server.requests(VendorServer.ANALYSIS).get(0));
        assertEquals("open_pay_page", report.getJSONObject("event_record").getString("event"));
        assertEquals("10001", report.getJSONObject("event_record").getString("user_name"));
        assertEquals("sample-analysis", report.getString("analysis_id"));
        assertEquals("android", report.getJSONObject("device").getString("os_type"));
    }
}
