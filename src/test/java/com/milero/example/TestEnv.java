package com.milero.example;

import com.dcproxy.framework.PrileLorConfig;
import com.milero.sdk.config.HttpConstants;
import com.milero.server.StubServer;

import java.lang.reflect.Field;

/**
 * The servers the tests play against, and a fresh start for each test: singletons a new process
 * would not have are forgotten, and the servers forget what they were sent.
 */
public final class TestEnv {

    /** The production host. */
    public static final StubServer SERVER = StubServer.start();
    /** The test host that debug mode picks. */
    public static final StubServer TEST_SERVER = StubServer.start();

    static {
        System.setProperty("milero.product_ip", SERVER.url());
        System.setProperty("milero.test_ip", TEST_SERVER.url());
        System.setProperty("dcproxy.server", SERVER.url());
    }

    private static final String[][] SINGLETONS = {
            {"com.milero.sdk.cp.YPSdk", "instance"},
            {"com.milero.sdk.manager.AccountManager", "instance"},
            {"com.milero.sdk.manager.LoginManager", "instance"},
            {"com.milero.sdk.manager.InstallGameManager", "instance"},
            {"com.milero.sdk.view.floatwindow.MyFloatWindow", "INSTANCE"},
            {"com.milero.sdk.util.KeybordListener", "keybordListener"},
            {"com.prilelor.YingPai.ProxyPluginSDK", "instance"},
    };

    public static Player reset() throws Exception {
        SERVER.reset();
        TEST_SERVER.reset();
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        HttpConstants.setIsDebug(false);
        GameActivity.RESULTS.clear();
        PrileLorConfig.getInstance().setIsInit(false);
        PrileLorConfig.getInstance().setIsLogin(false);
        return new Player(SERVER);
    }
}
