package com.milero.example;

import android.app.Activity;
import android.widget.TextView;

import com.dcproxy.framework.PrileLorConfig;
import com.milero.sdk.cp.YPSdk;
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
        System.setProperty("milero.update_url", SERVER.url() + "/download/yxzx.apk");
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

    public static void login(Player player) {
        YPSdk.get().login();
        player.settle(300);
    }

    /**
     * A game that sets the listener and initialises the SDK directly.
     */
    public static Activity startSdk(Player player, RecordingListener listener) {
        Activity game = player.start(DirectGame.class);
        YPSdk.get().setYPSdkListener(listener);
        YPSdk.get().initSdk(game, true);
        player.settle(300);
        return game;
    }

    public static String text(Player player, String name) {
        return ((TextView) player.find(name)).getText().toString();
    }

    /**
     * On the open quick registration: registers the generated account and returns it with its password.
     */
    public static String[] quickRegister(Player player) {
        String[] account = {text(player, "et_account"), text(player, "et_password")};
        player.click("注册并登录");
        return account;
    }

    /**
     * Taps the floating ball tucked into its edge: the first tap brings it out, the second opens its menu.
     */
    public static void openMenu(Player player) {
        player.drag("MyFloatView", 0, 0);
        player.settle(200);
        player.drag("MyFloatView", 0, 0);
    }

    /**
     * From an open login screen: registers the phone with a texted code and logs in.
     */
    public static void phoneRegister(Player player, String phone, String password) {
        player.click("手机注册");
        player.type("et_phone", phone);
        player.click("发送验证码");
        player.type("et_verifyvode", SERVER.lastCode(phone));
        player.type("et_passwd", password);
        player.click("btn_register");
    }

    public static Player reset() throws Exception {
        // The alive timer runs on its own thread: the previous test's game stops it.
        YPSdk.get().stopTimeService();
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
