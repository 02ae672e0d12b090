/*
 * Robolectric tests of the init report that reaches the game: when init succeeds, the result is
 * code 1 followed by the game-id JSON, sent exactly once and with PrileLorConfig's init flag set,
 * whether the channel half or onCreate runs first. When the manifest's s_appkey is empty, exactly
 * one code-2 result arrives and the flag stays false.
 */
package com.prilelor.YingPai;

import android.app.Activity;
import android.app.Application;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.openapi.JyslSDK;
import com.milero.example.GameActivity;
import com.milero.example.Player;
import com.milero.example.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProxyPluginInitTest {

    private Player player;

    @Before
    public void setUp() throws Exception {
        // Each test starts from the Player that TestEnv.reset returns, and the size checks on
        // GameActivity.RESULTS rely on it holding only this test's results.
        player = TestEnv.reset();
    }

    @Test
    public void gameStartReportsInitOnceBothHalvesArrive() {
        player.startGame();

        assertTrue(PrileLorConfig.getInstance().isInit());
        assertEquals(1, GameActivity.RESULTS.size());
        // The expected result is the code, a space, then the ids as JSON in exactly this key
        // order.
        assertEquals("1 {\"game_id\":\"1001\",\"partner_id\":\"1\",\"channel_id\":\"1\",\"game_pkg\":\"com.milero.sdk\"}",
                GameActivity.RESULTS.get(0));
    }

    @Test
    public void channelInitBeforeSdkInitStillReportsOnce() {
        // A Robolectric Activity and a callback that appends each code go straight to JyslSDK, so
        // ProxyPluginSDK is driven without the Player.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder results = new StringBuilder();
        JyslSDK.getInstance().setActivity(activity);
        JyslSDK.getInstance().setResultCallback(new JyslSDK.ResultCallback() {
            public void onResult(int code, org.json.JSONObject data) {
                results.append(code);
            }
        });

        ProxyPluginSDK.getInstance().initChannelSDK();
        // Channel init alone must report nothing.
        assertEquals("", results.toString());
        ProxyPluginSDK.getInstance().onCreate(null);
        // The single "1" appears only once onCreate(null) has also run.
        assertEquals("1", results.toString());
    }

    @Test
    public void missingAppKeyReportsInitFailure() {
        Application app = RuntimeEnvironment.getApplication();
        // Empties s_appkey in the app's manifest metadata through Robolectric's shadow package
        // manager before startGame runs.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("s_appkey", "");

        player.startGame();

        assertEquals(1, GameActivity.RESULTS.size());
        // The message argument prints the actual result if the prefix check fails.
        assertTrue(GameActivity.RESULTS.get(0), GameActivity.RESULTS.get(0).startsWith("2 {\"game_id\":\"1001\""));
        assertFalse(PrileLorConfig.getInstance().isInit());
    }
}
