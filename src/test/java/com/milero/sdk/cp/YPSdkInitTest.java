/*
 * Drives YPSdk initialisation against TestEnv's stub servers from a bare Robolectric Activity. It
 * checks the init callback and app id, the flags taken from the server config, that the start log
 * is sent once, and which host debug mode talks to. setUp resets singletons and servers before
 * each test. It also registers the recording listener before any initSdk, so the init callback is
 * captured.
 */
package com.milero.sdk.cp;

import android.app.Activity;

import com.milero.example.Player;
import com.milero.example.RecordingListener;
import com.milero.example.TestEnv;
import com.milero.sdk.util.ConfigUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class YPSdkInitTest {

    private Player player;
    private RecordingListener listener;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        player = TestEnv.reset();
        listener = new RecordingListener();
        // A plain Activity rather than DirectGame, so nothing forwards activity or permission
        // results to the SDK in these tests.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YPSdk.get().setYPSdkListener(listener);
    }

    @Test
    public void initSdkReportsSuccessWithManifestAppId() {
        YPSdk.get().initSdk(activity, true);

        // initSdk reports success with no settling, so the callback comes back within the call
        // itself.
        assertEquals(Arrays.asList("init CODE_SUCCESS"), listener.events);
        assertEquals("10001", YPSdk.get().getAppInfo().getAppId());
    }

    @Test
    public void serverConfigDrivesFlagsAndStartLogIsSentOnce() {
        // Values put into the stub's config before initSdk are what the config request returns.
        // The test expects id_auth "1" to make isIdauth true and recommend_game "0" to make
        // isShowFloatView false.
        TestEnv.SERVER.config().put("id_auth", "1");
        TestEnv.SERVER.config().put("recommend_game", "0");

        YPSdk.get().initSdk(activity, true);
        player.settle(500);
        YPSdk.get().login();
        player.settle(500);

        assertTrue(ConfigUtil.isIdauth());
        assertFalse(ConfigUtil.isShowFloatView());
        // Init and login both ran, yet exactly one event log request reached the server.
        assertEquals(1, TestEnv.SERVER.count("/log/event.php"));
    }

    @Test
    public void debugModeUsesTestHostAndRefusedConfigIsNotStored() {
        YPSdk.get().setIsDebug(true);
        YPSdk.get().initSdk(activity, true);
        player.settle(500);

        // Debug mode set before initSdk sends the config request only to TEST_SERVER; the test
        // expects no config info to be stored from that answer.
        assertEquals(1, TestEnv.TEST_SERVER.count("/sdk/conf.php"));
        assertEquals(0, TestEnv.SERVER.count("/sdk/conf.php"));
        assertNull(YPSdk.get().getAppInfo().getAppConfigInfo());

        YPSdk.get().login();
        // In debug mode, login shows a toast saying the test server is in use.
        assertEquals("YP正在使用测试服", ShadowToast.getTextOfLatestToast());
    }
}
