/*
 * Tests the YSDK channel's account flow under Robolectric, driven through Host with a VendorServer
 * behind it. Each test first signs in with QQ through the login dialog. It then calls the channel
 * API and checks the float window, YSDK's login record, the codes recorded in Host.Result, and the
 * Android log. The float window appears only after onLoginRsp gets a reply with loginInfo. Its
 * logout goes to the game's logout callback if the game has called logout, and otherwise to the
 * account listener.
 */
package prj.chameleon.EvdelixYsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ijunhai.yyb_ysdk_evdelix.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import stubserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A reply whose loginInfo has a token and uid; feeding it to onLoginRsp brings up the float
     * window.
     */
    static final String LOGIN_RSP = "{\"loginInfo\":{\"token\":\"union-token\",\"uid\":\"10001\"}}";

    private Host host;
    /**
     * Shared by every sign-in in a test, so logouts heard by the account listener add up on this
     * one object.
     */
    private final Host.Result framework = new Host.Result();

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.start();
        host.login(R.id.qq_login_button, framework);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private List<View> floatWindows() {
        return host.floatWindows();
    }

    /**
     * Fails unless exactly one float window is attached.
     */
    private View floatWindow() {
        List<View> views = floatWindows();
        assertEquals(1, views.size());
        return views.get(0);
    }

    /**
     * YSDK fills the record in place; in these tests, flag 0 marks a current sign-in.
     */
    private static boolean signedIn() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret.flag == 0;
    }

    @Test
    public void loginRspShowsFloatWindowWithPlatform() {
        assertTrue(floatWindows().isEmpty());
        // onLoginRsp returns true, and the window appears only after the queued main-looper work
        // runs.
        assertTrue(host.api.onLoginRsp(LOGIN_RSP));
        Host.idle();

        TextView content = floatWindow().findViewById(R.id.tv_check_account_content);
        assertEquals("已使用 QQ 登录", content.getText().toString());
    }

    @Test
    public void loginRspWithoutLoginInfoStoresNothing() {
        // Still returns true, but without loginInfo no window is added.
        assertTrue(host.api.onLoginRsp("{\"other\":1}"));
        Host.idle();
        assertTrue(floatWindows().isEmpty());
    }

    @Test
    public void floatWindowOpensClosesFadesAndLogsOut() {
        host.api.onLoginRsp(LOGIN_RSP);
        View root = floatWindow();
        ImageView icon = root.findViewById(R.id.yyb_evdelix_img_float);
        View checkDialog = root.findViewById(R.id.ll_check_dialog);

        icon.performClick();
        assertEquals(View.VISIBLE, checkDialog.getVisibility());
        // Opening the dialog widens the window to MATCH_PARENT; a click on the root closes the
        // dialog.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, floatWindow().getLayoutParams().width);
        root.performClick();
        assertEquals(View.GONE, checkDialog.getVisibility());

        // After 2100 ms of idle time the icon is dimmed to alpha 50; a touch-down brings it back
        // to 255.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(50, icon.getImageAlpha());
        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(255, icon.getImageAlpha());

        // No logout call from the game yet: the account listener hears the float's logout.
        icon.performClick();
        root.findViewById(R.id.bt_check_account).performClick();
        // The account listener heard one logout, YSDK holds no sign-in, and the window is gone.
        assertEquals(1, framework.logouts);
        assertTrue(!signedIn());
        assertTrue(floatWindows().isEmpty());
    }

    @Test
    public void floatLogoutAfterGameLogoutGoesToLogoutCallback() throws Exception {
        Host.Result logout = new Host.Result();
        // Logging out first, then signing in with WeChat, sends the float's later logout to this
        // callback.
        host.api.logout(host.activity, logout);
        host.login(R.id.wx_login_button, framework);
        host.api.onLoginRsp(LOGIN_RSP);
        assertEquals("已使用 微信 登录",
                ((TextView) floatWindow().findViewById(R.id.tv_check_account_content)).getText().toString());

        // Resets the count so only the float's logout is measured; framework.logouts must stay 0.
        logout.calls = 0;
        floatWindow().findViewById(R.id.bt_check_account).performClick();
        assertEquals(1, logout.calls);
        assertEquals(22, logout.code);
        assertEquals(0, framework.logouts);
    }

    @Test
    public void lifecycleHidesShowsAndUnbindsFloatWindow() {
        host.api.onLoginRsp(LOGIN_RSP);
        // onPause removes the window and onResume adds it back. onDestroy removes it and leaves no
        // bound service connection.
        host.api.onPause(host.activity);
        assertTrue(floatWindows().isEmpty());
        host.api.onResume(host.activity, null);
        floatWindow();
        host.api.onDestroy(host.activity);
        assertTrue(floatWindows().isEmpty());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void gameLogoutClearsSessionAndDropsLateLoginNotify() {
        host.api.onLoginRsp(LOGIN_RSP);
        Host.Result logout = new Host.Result();
        host.api.logout(host.activity, logout);

        assertEquals(22, logout.code);
        assertTrue(!signedIn());
        assertTrue(floatWindows().isEmpty());

        // A YSDK sign-in notified after the logout is dropped and signed out again.
        int requests = host.server.requests(VendorServer.LOGIN).size();
        // Counts LOGIN requests before and after a direct YSDK login to show the server got no new
        // request.
        YSDKApi.login(ePlatform.QQ);
        Host.idle();
        assertTrue(!signedIn());
        assertEquals(requests, host.server.requests(VendorServer.LOGIN).size());

        // Picking a platform in the dialog signs in again.
        assertEquals(0, host.login(R.id.qq_login_button, framework).code);
    }

    @Test
    public void exitAndLifecycleCallsReachYsdk() {
        Host.Result exit = new Host.Result();
        // Exit reports code 26 with no data.
        host.api.exit(host.activity, exit);
        assertEquals(26, exit.code);

        // Clearing the log keeps only the calls below. onNewIntent shows up as onCreate followed
        // by handleIntent.
        ShadowLog.clear();
        host.api.onRestart(host.activity);
        host.api.onStop(host.activity);
        host.api.onNewIntent(host.activity, new Intent("wakeup"));
        host.api.onActivityResult(host.activity, 7, 1, null);
        StringBuilder calls = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YSDKApi-stand-in")) {
            // Keeps the first word of each message, which is the name of the method called.
            calls.append(item.msg.split(" ")[0]).append(',');
        }
        assertEquals("onRestart,onStop,onCreate,handleIntent,onActivityResult,", calls.toString());
        assertNull(exit.data);
    }
}
