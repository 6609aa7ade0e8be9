/*
 * Builds the Android side that every test drives: a freshly reset SDK, a running vendor server, a
 * started game Activity, and the float service wired up for binding. The constructor must run
 * first. It resets static SDK state, starts the server and publishes its URL, then registers the
 * float service's binder. Tests then call start, then login, and then the adapter's own API. await
 * and idle pump the Robolectric main looper, because server answers arrive on other threads and
 * their results are posted back to it. Result records what a callback delivered, so a test can
 * poll it through await. stop shuts the server and clears the property.
 */
package prj.chameleon.EvdelixYsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.alipay.sdk.app.PayTask;
import com.evdelix.ysdk.UnionYSDK;
import com.evdelix.ysdk.common.SDKManager;
import com.evdelix.ysdk.common.SdkInfo;
import com.evdelix.ysdk.floatwindow.YsdkFloatServer;
import com.evdelix.ysdk.pay.PayAgent;
import com.evdelix.ysdk.pay.PayManager;
import com.evdelix.ysdk.pay.ysdk.YsdkPayManager;
import com.evdelix.ysdk.ui.YybLoginDialog;
import com.evdelix.ysdk.util.UiUtil;
import com.ijunhai.yyb_ysdk_evdelix.R;
import com.tencent.ysdk.api.YSDKApi;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import stubserver.VendorServer;

/**
 * The Android host's part, as the game and its channel framework do it: a fresh SDK, the
 * stand-in vendor server, a plain game Activity and the float service's binder.
 */
public class Host {
    /**
     * The app key the server is created with. PayTest appends it to the text it hashes when it
     * checks a report's signature.
     */
    public static final String APP_KEY = "sample-app-key";

    public final VendorServer server;
    public final Activity activity;
    public final EvdelixYsdkChannelAPI api = new EvdelixYsdkChannelAPI();
    /**
     * A real created service instance. Its WindowManager is where floatWindows looks for the float
     * views.
     */
    public final YsdkFloatServer floatServer;

    public Host() throws Exception {
        // The reset must come before anything touches the SDK, so no singleton carries state left
        // by an earlier Host in the same JVM.
        resetSdk();
        server = new VendorServer(APP_KEY);
        // The server's URL is exported in the ysdk.server property, and stop removes it again.
        System.setProperty("ysdk.server", server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(activity, YsdkFloatServer.class);
        floatServer = Robolectric.buildService(YsdkFloatServer.class, intent).create().get();
        // Robolectric is told to hand this binder to any bindService call for this intent. After
        // start, StartupTest expects exactly one bound connection.
        IBinder binder = floatServer.onBind(intent);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(activity, YsdkFloatServer.class), binder);
    }

    /** onCreate, init and onResume, as the framework starts the adapter. */
    public Result start() {
        // init's result is returned without await. The idle below runs the main-looper work init
        // posted, so StartupTest can read code 0 straight away.
        Result init = new Result();
        api.onCreate(activity);
        api.init(activity, false, init);
        idle();
        // onResume comes after that idle, so it sees a finished init.
        api.onResume(activity, null);
        return init;
    }

    /** Signs in with the login dialog's button, as a player does, and waits for the answer. */
    public Result login(int button, IAccountActionListener listener) {
        Result login = new Result();
        // The adapter shows its dialog synchronously, so the button can be clicked at once.
        // listener may be null, as WebPayTest passes.
        api.login(activity, login, listener);
        loginDialog().findViewById(button).performClick();
        return login.await();
    }

    /** The login dialog on screen. */
    public static YybLoginDialog loginDialog() {
        // Only the most recent dialog is checked. If any other dialog opened later, the assertion
        // fails even while the login dialog is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof YybLoginDialog) || !dialog.isShowing()) {
            throw new AssertionError("no login dialog on screen");
        }
        return (YybLoginDialog) dialog;
    }

    public void stop() {
        server.stop();
        System.clearProperty("ysdk.server");
    }

    /** The float windows that the float service has added. */
    public List<View> floatWindows() {
        WindowManager wm = (WindowManager) floatServer.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            // Only views containing the float icon are kept, so other windows added through the
            // same WindowManager are left out.
            if (view.findViewById(R.id.yyb_evdelix_img_float) != null) {
                views.add(view);
            }
        }
        return views;
    }

    /** Runs the main looper until the condition holds; HTTP answers come from other threads. */
    public static void await(BooleanSupplier condition) {
        // The wait is capped at 10 seconds. Each round drains the main looper, then sleeps 5 ms so
        // background threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever the satisfying callback posted, such as a toast, before the
        // caller asserts on it.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each singleton field is replaced through reflection with a fresh instance built by its
     * private no-arg constructor, or cleared to null. The YSDK and payment flags are then returned
     * to unpaid, no error flag and no login record.
     */
    private static void resetSdk() throws Exception {
        setStatic(SDKManager.class, "context", null);
        setStatic(SdkInfo.class, "instance", newInstance(SdkInfo.class));
        setStatic(Class.forName("com.evdelix.ysdk.UnionYSDK$Holder"), "unionYSDK", new UnionYSDK());
        setStatic(Class.forName("com.evdelix.ysdk.pay.PayAgent$Holder"), "payAgent", newInstance(PayAgent.class));
        setStatic(PayManager.class, "instance", newInstance(PayManager.class));
        setStatic(Class.forName("com.evdelix.ysdk.pay.ysdk.YsdkPayManager$Holder"), "mInstance",
                newInstance(YsdkPayManager.class));
        PayAgent.useEvdelixPay = false;
        UiUtil.hideProgressDialog();
        YSDKApi.logout();
        YSDKApi.setUserListener(null);
        YSDKApi.setNextLoginFlag(0);
        YSDKApi.setNextPayPaid(false);
        PayTask.setNextPaid(false);
    }

    private static Object newInstance(Class<?> type) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /**
     * field.set with a null receiver only works on static fields, so a wrong or instance field
     * name throws here.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** What the framework heard: the last code and JSON of a callback, and how often it came. */
    public static class Result implements IDispatcherCb, IAccountActionListener {
        /**
         * MIN_VALUE marks "never called". It is distinct from 0, 4, -1 and 34, the codes the tests
         * expect.
         */
        public volatile int code = Integer.MIN_VALUE;
        public volatile JSONObject data;
        public volatile int calls;
        public volatile int logouts;

        @Override
        public void onFinished(int retCode, JSONObject json) {
            code = retCode;
            data = json;
            // A test awaits on calls, not on code, because a callback may legitimately carry any
            // code.
            calls++;
        }

        @Override
        public void onAccountLogout() {
            logouts++;
        }

        /**
         * Blocks until at least one onFinished has arrived, then returns this so a test can chain
         * .code or .data.
         */
        public Result await() {
            Host.await(() -> calls > 0);
            return this;
        }
    }
}
