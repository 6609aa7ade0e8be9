/*
 * Covers the adapter's login paths against the vendor server. One path is a first sign-in through
 * the dialog; the other uses a YSDK login record that already exists, so no dialog appears. Each
 * test starts a fresh Host and checks what the server was sent, the code and JSON the framework
 * heard, and the toasts and dialogs left on screen. Failures are forced by a YSDK error flag, by
 * queueing a refusing server reply with answerNext, or by stopping the server.
 */
package prj.chameleon.EvdelixYsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;

import com.evdelix.ysdk.ui.YybLoginDialog;
import com.ijunhai.yyb_ysdk_evdelix.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Host host;
    /**
     * One Result serves as both dispatcher callback and account listener for each test's main
     * login.
     */
    private final Host.Result cb = new Host.Result();

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Reads YSDK's current login record into a fresh UserLoginRet, after whatever the test has
     * done.
     */
    private static UserLoginRet record() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret;
    }

    @Test
    public void firstLoginPicksQqInDialogAndSignsInAtServer() throws Exception {
        Host.Result login = host.login(R.id.qq_login_button, cb);

        assertEquals(0, login.code);
        JSONObject sent = formOf(host.server.requests(VendorServer.LOGIN).get(0));
        // The server gets the YSDK open id and the access token as open_key. flag "1" marks the
        // dialog path, against "2" for a stored record below.
        assertEquals(record().open_id, sent.getString("open_id"));
        assertEquals(record().getAccessToken(), sent.getString("open_key"));
        assertEquals("1", sent.getString("flag"));
        // The uid is "ysdk1_" plus the open id in lower case, so an open id "AB12" gives
        // "ysdk1_ab12". The name repeats the uid.
        assertEquals("ysdk1_" + record().open_id.toLowerCase(), login.data.getString("uid"));
        assertEquals(login.data.getString("uid"), login.data.getString("name"));
        assertFalse(login.data.getString("token").isEmpty());
    }

    @Test
    public void loginWithStoredRecordGoesStraightToServer() throws Exception {
        // Logging in through YSDKApi directly leaves a stored record, so the adapter's login must
        // skip the dialog. The latest dialog therefore stays the one captured before.
        YSDKApi.login(ePlatform.WX);
        Host.idle();
        Dialog before = ShadowDialog.getLatestDialog();

        host.api.login(host.activity, cb, cb);
        cb.await();

        assertEquals(0, cb.code);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals("2", formOf(host.server.requests(VendorServer.LOGIN).get(0)).getString("flag"));
    }

    @Test
    public void failuresReportCodeFour() {
        // A YSDK error flag: its toast, and the framework hears 4.
        YSDKApi.setNextLoginFlag(1004);
        host.api.login(host.activity, cb, cb);
        Host.loginDialog().findViewById(R.id.qq_login_button).performClick();
        cb.await();
        assertEquals(4, cb.code);
        assertEquals("还没有安装QQ客户端哦，不能使用QQ登录", ShadowToast.getTextOfLatestToast());

        // The server refuses the dialog's sign-in.
        Host.Result refused = new Host.Result();
        // A reply with ret 0 and only a message counts as a refusal. The framework hears 4 with
        // null data.
        host.server.answerNext(VendorServer.LOGIN, "{\"ret\":0,\"msg\":\"账号已封停\"}");
        host.api.login(host.activity, refused, refused);
        Host.loginDialog().findViewById(R.id.wx_login_button).performClick();
        refused.await();
        assertEquals(4, refused.code);
        assertNull(refused.data);
    }

    @Test
    public void storedRecordRefusedLogsOutAndOpensDialog() {
        YSDKApi.login(ePlatform.QQ);
        Host.idle();
        // When the server refuses a stored record, YSDK is logged out and the dialog opens for a
        // fresh sign-in. The server's message is what the toast shows.
        host.server.answerNext(VendorServer.LOGIN, "{\"ret\":0,\"msg\":\"登录已过期\"}");

        host.api.login(host.activity, cb, cb);
        cb.await();

        assertEquals(4, cb.code);
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
        assertEquals(YSDKApi.FLAG_NOT_LOGGED_IN, record().flag);
        Host.loginDialog();
    }

    @Test
    public void noServerAnswerFailsBothPaths() {
        // With the server stopped, the dialog path also fails with 4.
        host.stop();
        host.api.login(host.activity, cb, cb);
        Host.loginDialog().findViewById(R.id.qq_login_button).performClick();
        cb.await();
        assertEquals(4, cb.code);

        // Now YSDK holds a record: the stored-record path tells the network failure.
        Host.Result stored = new Host.Result();
        host.api.login(host.activity, stored, stored);
        stored.await();
        assertEquals(4, stored.code);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingDialogAsksToExitAndContinueReopensIt() {
        host.api.login(host.activity, cb, cb);
        YybLoginDialog dialog = Host.loginDialog();
        // Cancelling opens an exit-confirm AlertDialog. Its positive button reshows the same login
        // dialog, and no callback fires.
        dialog.cancel();
        Host.idle();

        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, exit);
        assertTrue(exit.isShowing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();

        assertTrue(dialog.isShowing());
        assertEquals(0, cb.calls);
    }

    /**
     * Parses a URL-encoded form body into a JSONObject. Values are split at the first '=' only and
     * then decoded, so "flag=1&k=a%3Db" gives flag "1" and k "a=b". Every pair must contain an
     * '='.
     */
    static JSONObject formOf(String body) throws Exception {
        JSONObject json = new JSONObject();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            json.put(kv[0], java.net.URLDecoder.decode(kv[1], "UTF-8"));
        }
        return json;
    }
}
