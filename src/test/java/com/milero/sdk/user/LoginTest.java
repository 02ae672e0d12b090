/*
 * Robolectric tests of the SDK login screen. They use the player, game and listener inherited from
 * SdkTestCase. Each test opens the login flow with TestEnv.login, often after a quick registration
 * so that a saved account exists. It then clicks views by id or label and checks the screen text,
 * the latest toast, the mock SERVER's request counts and the ordered event strings recorded by
 * listener.
 */
package com.milero.sdk.user;


import com.milero.example.SdkTestCase;
import com.milero.example.TestEnv;
import com.milero.sdk.manager.AccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.milero.example.TestEnv.SERVER;
import static com.milero.example.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LoginTest extends SdkTestCase {

    @Test
    public void savedAccountLogsInFromFilledLoginView() {
        TestEnv.login(player);
        // The returned array holds the account name at index 0 and the password at index 1, as the
        // later field checks show.
        String[] account = TestEnv.quickRegister(player);
        YPSdk().logout();

        // Logging in again after logout shows the user-login title with the saved credentials
        // already filled in, instead of quick registration.
        TestEnv.login(player);
        assertEquals("用户登录", text(player, "tv_login_title"));
        assertEquals(account[0], text(player, "et_account"));
        assertEquals(account[1], text(player, "et_password"));
        // With the mock server down, the first submit must appear as a login CODE_FAIL event
        // between logout and the final success. The retry with the server up succeeds with the
        // same uid.
        SERVER.setDown(true);
        player.click("btn_enter");
        SERVER.setDown(false);
        player.click("btn_enter");

        assertSame(game, player.top());
        String userId = AccountManager.get().getUid();
        assertEquals(Arrays.asList("init CODE_SUCCESS", "login CODE_SUCCESS " + userId, "logout CODE_SUCCESS",
                "login CODE_FAIL", "login CODE_SUCCESS " + userId), listener.events);
        // Two successful logins of one account leave a single saved entry, so the account list
        // holds no duplicate.
        assertEquals(Arrays.asList(account[0]), AccountManager.get().getAccounts());
    }

    @Test
    public void loginChecksInputShowsServerRefusalAndListsSavedAccounts() {
        TestEnv.login(player);
        String[] first = TestEnv.quickRegister(player);
        TestEnv.login(player);
        player.click("快速注册");
        String[] second = TestEnv.quickRegister(player);
        TestEnv.login(player);
        // The request count is taken here so the test can prove that the empty-account and
        // short-password checks never reach the server.
        int logins = SERVER.count("/user/login.php");

        player.type("et_account", "");
        player.click("btn_enter");
        assertEquals("请输入账号或手机号", ShadowToast.getTextOfLatestToast());
        player.type("et_account", first[0]);
        // Five characters is one below the 6 to 32 range that the toast asks for.
        player.type("et_password", "12345");
        player.click("btn_enter");
        assertEquals("请输入6~32位密码", ShadowToast.getTextOfLatestToast());
        assertEquals(logins, SERVER.count("/user/login.php"));

        player.type("et_password", "wrong-password");
        player.click("btn_enter");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        player.click("ll_wechat_login");
        assertEquals("请确认已安装微信客户端", ShadowToast.getTextOfLatestToast());
        player.click("ll_qq_login");
        assertEquals("请确认已安装QQ客户端", ShadowToast.getTextOfLatestToast());

        // The dropdown lists saved accounts newest first: the second registration is item 0 and
        // the first is item 1. The check indexOf > 0 also requires the match not to start the
        // screen dump.
        player.click("iv_pulldown_icon");
        String screen = player.screen();
        assertTrue(screen, screen.indexOf("item 0:\n      [tv_account] \"" + second[0]) > 0);
        assertTrue(screen, screen.indexOf("item 1:\n      [tv_account] \"" + first[0]) > 0);
        // Picking an item fills both fields with that account's stored credentials.
        player.item(1);
        assertEquals(first[0], text(player, "et_account"));
        assertEquals(first[1], text(player, "et_password"));
    }

    @Test
    public void firstLoginOpensQuickRegistrationAndBackCancels() {
        // With no saved account, the login flow starts on the quick-registration screen.
        TestEnv.login(player);
        assertEquals("快速注册", text(player, "tv_login_title"));

        // Back from this first screen returns the game activity to the top, and the last event
        // must be login CODE_CANCEL.
        player.back();

        assertSame(game, player.top());
        assertEquals("login CODE_CANCEL", listener.events.get(listener.events.size() - 1));
    }

    /**
     * Fully qualified accessor for the YPSdk singleton, used by the first test to log out.
     */
    private static com.milero.sdk.cp.YPSdk YPSdk() {
        return com.milero.sdk.cp.YPSdk.get();
    }
}
