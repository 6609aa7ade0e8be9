package prj.chameleon.EvdelixYsdk;

import com.evdelix.ysdk.ui.YybLoginDialog;
import com.ijunhai.yyb_ysdk_evdelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: a game's channel framework driving the adapter, under Robolectric, against the
 * stand-in vendor server. Run with: mvn -q test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    private static void print(String step, Host.Result result) {
        System.out.println(step + " -> code " + result.code + ", json " + result.data);
    }

    @Test
    public void run() throws Exception {
        Host host = new Host();
        System.out.println("vendor server at " + host.server.url());
        host.api.setChannelId("yyb_ysdk");

        print("onCreate + init + onResume", host.start());

        Host.Result login = new Host.Result();
        host.api.login(host.activity, login, login);
        YybLoginDialog dialog = (YybLoginDialog) ShadowDialog.getLatestDialog();
        System.out.println("login dialog shown: " + dialog.isShowing() + "; clicking QQ");
        dialog.findViewById(R.id.qq_login_button).performClick();
        print("login", login.await());

        host.stop();
    }
}
