/*
 * Robolectric tests of the registration paths. They cover quick registration with generated
 * credentials and its screenshot saving, the storage permission request it makes, phone
 * registration with a verification code, and password recovery by phone. Codes are read back from
 * the mock SERVER with lastCode. Each test ends by checking that the game activity is on top and
 * what AccountManager saved.
 */
package com.milero.sdk.user;

import android.app.Activity;

import com.milero.example.SdkTestCase;
import com.milero.example.TestEnv;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.util.screenshot.ScreenShotUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.milero.example.TestEnv.SERVER;
import static com.milero.example.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends SdkTestCase {

    @Test
    public void quickRegistrationRegistersLogsInAndSavesTheScreen() throws Exception {
        // Storage permission is granted first so the screenshot can go straight to the album,
        // which the toast below confirms.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The listener callbacks do nothing; the test checks only the save button and its toast.
        ScreenShotUtil.cutScreen(game, new ScreenShotUtil.CutScreenListener() {
            public void onfinish() {
            }

            public void onDismiss() {
            }
        });
        player.click("保存相册");
        assertEquals("屏幕截图已保存至相册", ShadowToast.getTextOfLatestToast());

        TestEnv.login(player);
        String account = text(player, "et_account");
        String password = text(player, "et_password");
        // Generated credentials are six lowercase letters and eight lowercase letters or digits.
        // Refreshing must produce a different account and password.
        assertTrue(account, account.matches("[a-z]{6}"));
        assertTrue(password, password.matches("[a-z0-9]{8}"));
        player.click("刷新账号");
        assertNotEquals(account, text(player, "et_account"));
        assertNotEquals(password, text(player, "et_password"));

        // The service-terms link loads a bundled asset HTML file into the webview, and that asset
        // must exist and be non-empty.
        player.click("tv_service_detail");
        assertEquals("file:///android_asset/用户协议.html",
                shadowOf((android.webkit.WebView) player.find("webview")).getLastLoadedUrl());
        assertTrue(RuntimeEnvironment.getApplication().getAssets().open("用户协议.html").available() > 0);
        player.click("iv_close");

        String[] registered = TestEnv.quickRegister(player);

        assertSame(game, player.top());
        // Finishing quick registration saves a screenshot again, so the same toast appears. Index
        // 1 holds the login success because the first recorded event is init, as the full list in
        // LoginTest shows.
        assertEquals("屏幕截图已保存至相册", ShadowToast.getTextOfLatestToast());
        assertEquals("login CODE_SUCCESS " + AccountManager.get().getUid(), listener.events.get(1));
        assertEquals(Arrays.asList(registered[0]), AccountManager.get().getAccounts());
        // The generated password is stored against the generated account name.
        assertEquals(registered[1], AccountManager.get().getPassword(registered[0]));
    }

    @Test
    public void quickRegistrationAsksAgainForStorageRefusedOnce() {
        // Reporting that a rationale should be shown simulates a user who refused storage once.
        // Quick registration must then ask again, using ScreenShotUtil's request code on the
        // registration activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE", true);
        TestEnv.login(player);
        // The registration activity is captured before quickRegister, because afterwards the game
        // is on top.
        Activity register = player.top();
        TestEnv.quickRegister(player);
        assertEquals(ScreenShotUtil.WRITE_EXTERNAL_STORAGE_REQUEST_CODE, shadowOf(register).getLastRequestedPermission().requestCode);
    }

    @Test
    public void phoneRegistrationChecksThePhoneCountsDownAndLogsIn() {
        TestEnv.login(player);
        player.click("手机注册");
        // Ten digits fail the 11-digit phone check, and registering before a code was sent is
        // refused.
        player.type("et_phone", "2380000000");
        player.click("发送验证码");
        assertEquals("请输入11位的手机号", ShadowToast.getTextOfLatestToast());
        player.click("btn_register");
        assertEquals("未发送验证码成功", ShadowToast.getTextOfLatestToast());
        player.type("et_phone", "13800000001");
        player.click("发送验证码");
        // Once a code is sent, the button counts down from 59 seconds and stays disabled.
        assertEquals("重新发送 (59S)", text(player, "btn_find_account_pas"));
        assertFalse(player.find("btn_find_account_pas").isEnabled());
        // The server refuses a wrong code. The code from SERVER.lastCode then completes
        // registration and logs in with the phone number as the account.
        player.type("et_verifyvode", "000000");
        player.type("et_passwd", "abc12345");
        player.click("btn_register");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        player.type("et_verifyvode", SERVER.lastCode("13800000001"));
        player.click("btn_register");

        assertSame(game, player.top());
        assertEquals(Arrays.asList("13800000001"), AccountManager.get().getAccounts());
        assertEquals("13800000001", AccountManager.get().getUser().getUser_phone());
        assertEquals("login CODE_SUCCESS " + AccountManager.get().getUid(), listener.events.get(1));
    }

    @Test
    public void findPasswordSetsANewPasswordThatLogsIn() {
        TestEnv.login(player);
        // phoneRegister creates a phone account with a known password; after logout, login opens
        // on the user-login screen.
        TestEnv.phoneRegister(player, "13800000002", "old-pass");
        YPSdk.get().logout();
        TestEnv.login(player);

        player.click("忘记密码");
        // An unbound number is refused before any code is sent.
        player.type("et_account", "13900000000");
        player.click("发送验证码");
        assertEquals("该手机号未绑定账号", ShadowToast.getTextOfLatestToast());
        player.type("et_account", "13800000002");
        player.click("发送验证码");
        player.type("et_verifyvode", SERVER.lastCode("13800000002"));
        player.type("et_password", "new-pass");
        // After a successful reset, the flow returns to user login. There the old password fails,
        // and the new one logs in and is the one AccountManager saved.
        player.click("确定");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("用户登录", text(player, "tv_login_title"));

        player.type("et_account", "13800000002");
        player.type("et_password", "old-pass");
        player.click("btn_enter");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        player.type("et_password", "new-pass");
        player.click("btn_enter");

        assertSame(game, player.top());
        assertEquals("new-pass", AccountManager.get().getPassword("13800000002"));
    }
}
