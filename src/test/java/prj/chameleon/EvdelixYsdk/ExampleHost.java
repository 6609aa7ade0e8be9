/*
 * Runs one scripted pass through the adapter end to end, printing each step rather than asserting.
 * It starts a Host, signs in through the login dialog, and uses the float window to switch
 * account. It then signs in again with the other button, buys, logs out and exits. One Host.Result
 * is handed in as both dispatcher callback and account listener, so the logouts it counts stay
 * visible across the two logins. The calls run in the order a game makes them, and each step
 * relies on the state the one before left.
 */
package prj.chameleon.EvdelixYsdk;

import android.view.View;
import android.widget.TextView;

import com.evdelix.ysdk.ui.YybLoginDialog;
import com.ijunhai.yyb_ysdk_evdelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: a game's channel framework driving the adapter, under Robolectric, against the
 * stand-in vendor server. Run with: mvn -q test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /**
     * Prints the last callback code and its JSON. The JSON is null when the callback sent none.
     */
    private static void print(String step, Host.Result result) {
        System.out.println(step + " -> code " + result.code + ", json " + result.data);
    }

    @Test
    public void run() throws Exception {
        Host host = new Host();
        System.out.println("vendor server at " + host.server.url());
        // The channel id is set before start, so the adapter's onCreate and init already have it.
        host.api.setChannelId("yyb_ysdk");

        print("onCreate + init + onResume", host.start());

        Host.Result login = new Host.Result();
        // The same Result serves as both dispatcher callback and account listener, so a later
        // logout raised from the float window is counted on it.
        host.api.login(host.activity, login, login);
        YybLoginDialog dialog = Host.loginDialog();
        System.out.println("login dialog shown: " + dialog.isShowing() + "; clicking QQ");
        dialog.findViewById(R.id.qq_login_button).performClick();
        print("login", login.await());

        // onLoginRsp is what puts the float window up, so floatWindows() is only non-empty from
        // here on.
        host.api.onLoginRsp(AccountTest.LOGIN_RSP);
        View floatWindow = host.floatWindows().get(0);
        System.out.println("onLoginRsp -> float window: "
                + ((TextView) floatWindow.findViewById(R.id.tv_check_account_content)).getText());
        // Tapping the float icon first reveals the switch-account button that the next click
        // presses.
        floatWindow.findViewById(R.id.yyb_evdelix_img_float).performClick();
        floatWindow.findViewById(R.id.bt_check_account).performClick();
        System.out.println("float window's switch account -> framework heard onAccountLogout x" + login.logouts
                + "; float windows left: " + host.floatWindows().size());

        // The same Result is passed as listener again, so any further logouts add to the count
        // printed above.
        print("login again with WeChat", host.login(R.id.wx_login_button, login));

        // The login response is repeated before buying, as PayTest's setUp does after each login.
        host.api.onLoginRsp(AccountTest.LOGIN_RSP);
        Host.Result buy = PayTest.buy(host, 600);
        System.out.println("buy 60钻石 for 600 (YSDK coins) -> toast \"" + ShadowToast.getTextOfLatestToast()
                + "\", code " + buy.code);

        Host.Result logout = new Host.Result();
        host.api.logout(host.activity, logout);
        print("logout", logout);

        Host.Result exit = new Host.Result();
        host.api.exit(host.activity, exit);
        print("exit", exit);

        host.stop();
    }
}
