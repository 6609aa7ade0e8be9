/*
 * Checks what start sets up from the app's manifest and bundled channel config: the YSDK config
 * values, the SDKManager ids and key, and the binding to the float service. It also checks that
 * initSdk keeps its defaults when the channel config cannot be found. setUp only builds the Host,
 * so the second test can call initSdk with its own context before start ever runs.
 */
package prj.chameleon.EvdelixYsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.evdelix.ysdk.common.SDKManager;
import com.evdelix.ysdk.common.SdkInfo;
import com.evdelix.ysdk.common.YSDKConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void startReadsManifestAndChannelConfigAndBindsFloatService() {
        // Every value asserted below is read during start. The single bound connection is the
        // float service registered in Host's constructor.
        Host.Result init = host.start();

        assertEquals(0, init.code);
        YSDKConfig config = SdkInfo.getInstance().getYsdkConfig();
        assertEquals(10, config.rate);
        assertTrue(config.isAutoShowDialog);
        assertTrue(config.isTest);
        assertEquals(false, config.isSingleVersion);
        assertEquals("sample-sandbox-midas-key", config.sxAppKey);
        assertEquals("100042", SDKManager.getInstance().getAppId());
        assertEquals(Host.APP_KEY, SDKManager.getInstance().getAppKey());
        assertEquals("yyb_ysdk", SDKManager.getInstance().getChannelId());
        assertEquals("10086", SDKManager.getInstance().getGameChannelId());
        assertEquals("sample-analysis", SDKManager.getInstance().getUnionAnalysisId());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void missingChannelConfigKeepsTheDefaults() {
        // The wrapper hands out the system's assets, so the app's channel config cannot be found,
        // and initSdk falls back to rate 10, test mode on and sxAppKey "errorKey".
        SdkInfo.getInstance().initSdk(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        });

        YSDKConfig config = SdkInfo.getInstance().getYsdkConfig();
        assertEquals(10, config.rate);
        assertTrue(config.isTest);
        assertEquals("errorKey", config.sxAppKey);
    }
}
