/*
 * Robolectric tests of in-game SDK features after a fresh quick registration. They cover the float
 * ball's edge docking and menu, the personal-centre actions, customer-service entries, login
 * banners, logout, quit, and the personal-centre web page with its JavaScript bridge. The @Before
 * method logs in, keeps the registered account name for later comparison and settles 1.5 s. Small
 * helpers read the ball's window x, open a personal-centre item and take the last recorded event
 * or system intent.
 */
package com.milero.sdk.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.milero.example.SdkTestCase;
import com.milero.example.TestEnv;
import com.milero.sdk.bean.UserInfo;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.manager.LoginManager;
import com.milero.sdk.view.floatwindow.MyFloatWindow;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.milero.example.TestEnv.SERVER;
import static com.milero.example.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class InGameTest extends SdkTestCase {

    /**
     * Account name from the quick registration in logIn, compared later against menus and banners.
     */
    private String account;

    @Before
    public void logIn() {
        TestEnv.login(player);
        account = TestEnv.quickRegister(player)[0];
        player.settle(1500);
    }

    /**
     * Reads the float ball's x from its WindowManager layout params, where edge docking shows.
     */
    private int ballX() {
        return ((WindowManager.LayoutParams) player.find("MyFloatView").getLayoutParams()).x;
    }

    @Test
    public void ballTucksIntoAnEdgeAfterADragAndOpensItsMenu() {
        View ball = player.find("MyFloatView");
        int width = ball.getWidth();
        // At rest the ball is docked half off the left edge at x = -width/2, and a 120 px drag
        // still docks it back there. A 600 px drag docks it right at widthPixels - width/2; for
        // example, a 100 px ball on a 720 px screen gives 670.
        assertEquals(-width / 2, ballX());
        player.drag("MyFloatView", 120, 80);
        player.settle(2000);
        assertEquals(-width / 2, ballX());
        player.drag("MyFloatView", 600, 0);
        player.settle(2000);
        assertEquals(game.getResources().getDisplayMetrics().widthPixels - width / 2, ballX());

        TestEnv.openMenu(player);
        assertEquals(account, text(player, "account"));
        // The menu shows the account and version. The auth entry disappears once is_idauth is set
        // to 1.
        assertEquals("v1.0.13", text(player, "version"));
        assertTrue(player.find("auth").isShown());
        player.outside();

        AccountManager.get().getUser().setIs_idauth(1);
        TestEnv.openMenu(player);
        assertFalse(player.screen().contains("[auth]"));

        // hideFloatView and showFloatView fade the ball within 800 ms; removeFloatView detaches it
        // at once.
        YPSdk.get().hideFloatView();
        player.settle(800);
        assertEquals(0f, ball.getAlpha(), 0f);
        YPSdk.get().showFloatView();
        player.settle(800);
        assertEquals(1f, ball.getAlpha(), 0f);
        YPSdk.get().removeFloatView();
        assertFalse(ball.isAttachedToWindow());
    }

    /**
     * Opens the menu, then the personal-centre list, then the item at position. Here 0 binds a
     * phone or changes the password depending on whether a phone is bound, 1 unbinds and 2
     * verifies.
     */
    private void openPersonMenuItem(int position) {
        TestEnv.openMenu(player);
        player.click("个人中心");
        player.item(position);
    }

    @Test
    public void personMenuBindsChangesPasswordUnbindsAndVerifies() {
        UserInfo user = AccountManager.get().getUser();
        openPersonMenuItem(0);
        // With no phone bound, item 0 first asks to confirm going to binding. After binding, the
        // user object taken at the start is updated in place with the phone and is_bindphone 1.
        assertEquals("确认跳转绑定手机？", text(player, "title"));
        player.click("确认");
        player.type("et_phone", "13800000021");
        player.click("发送验证码");
        player.type("et_verifyvode", SERVER.lastCode("13800000021"));
        player.click("绑定");
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000021", user.getUser_phone());
        assertEquals(1, user.getIs_bindphone());

        openPersonMenuItem(0);
        // Once a phone is bound, item 0 opens password change, with the phone masked to its first
        // three and last three digits.
        assertEquals("138xxxxx021", text(player, "phone"));
        player.click("发送验证码");
        player.type("et_verifyvode", SERVER.lastCode("13800000021"));
        player.type("et_password", "new-pass");
        player.click("确定");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        openPersonMenuItem(1);
        // Unbinding checks the number first. Success sets user_phone to an empty string and
        // is_bindphone to 0.
        player.type("et_phone", "13900000000");
        player.click("发送验证码");
        assertEquals("该手机号未绑定账号", ShadowToast.getTextOfLatestToast());
        player.type("et_phone", "13800000021");
        player.settle(1000);
        player.click("发送验证码");
        player.type("et_verifyvode", SERVER.lastCode("13800000021"));
        player.click("解绑");
        assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", user.getUser_phone());
        assertEquals(0, user.getIs_bindphone());

        openPersonMenuItem(2);
        player.type("et_realname", "张三");
        player.type("et_idcard", "110101199001011234");
        player.click("提交认证");
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user.getIs_idauth());
    }

    @Test
    public void customerServiceOpensQqOrCopiesThePublicAccount() {
        // Changes to this config map take effect the next time the menu opens, as the later steps
        // expect.
        Map<String, Object> config = YPSdk.get().getAppInfo().getAppConfigInfo().getConfig();
        TestEnv.openMenu(player);
        player.click("客服");
        player.click("QQ客服");
        // Without qq_customer a toast reports it unconfigured. A number becomes an mqqwpa chat URI
        // with that uin, while an https value is opened as given.
        assertEquals("未配置qq客服号码！", ShadowToast.getTextOfLatestToast());

        config.put("qq_customer", "12345");
        TestEnv.openMenu(player);
        player.click("客服");
        player.click("QQ客服");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", last(player.systemIntents).getDataString());
        config.put("qq_customer", "https://kf.example/chat");
        TestEnv.openMenu(player);
        player.click("客服");
        player.click("QQ客服");
        assertEquals("https://kf.example/chat", last(player.systemIntents).getDataString());

        TestEnv.openMenu(player);
        player.click("客服");
        player.click("微信公众号");
        player.click("复制公众号");
        // Copying puts the public-account name on the clipboard and shows a reminder dialog.
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("DemoPlay", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制提醒", text(player, "title"));
        player.click("去领取");

        // Setting floatview_customer to 0 removes the server entry from the menu.
        config.put("floatview_customer", "0");
        TestEnv.openMenu(player);
        assertFalse(player.screen().contains("[server]"));
    }

    /**
     * Returns the final element; an empty list makes get throw.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void bannersShowTheAccountThenHideAndSwitchLogsOut() {
        // The quick view shows the name and a swit button. The button leaves after about 4.5 s,
        // and the name after another 4.5 s.
        LoginManager.get().showLoginQuickView(game);
        player.settle(300);
        assertEquals(account, text(player, "name"));
        assertEquals("切换账号", text(player, "swit"));
        player.settle(4500);
        assertFalse(player.screen().contains("[swit]"));
        assertEquals(account, text(player, "name"));
        player.settle(4500);
        assertFalse(player.screen().contains("[name]"));

        LoginManager.get().showLoginQuickView(game);
        player.settle(300);
        // Switching accounts logs out and clears the user. doQuickLogin with the saved quick-login
        // account logs back in and shows the banner with the switch button again.
        player.click("切换账号");
        assertEquals("logout CODE_SUCCESS", last(listener.events));
        assertNull(AccountManager.get().getUser());

        LoginManager.get().doQuickLogin(AccountManager.get().getQuicLoginAccount(), game);
        player.settle(500);
        assertEquals("login CODE_SUCCESS " + AccountManager.get().getUid(), last(listener.events));
        assertEquals(account, text(player, "name"));
        assertTrue(player.find("swit").isShown());
    }

    @Test
    public void logoutClearsTheUserAndHidesTheBall() {
        // Logout reports CODE_SUCCESS, clears the user and fades the ball to alpha 0 within 800
        // ms.
        YPSdk.get().logout();
        player.settle(800);

        assertEquals("logout CODE_SUCCESS", last(listener.events));
        assertNull(AccountManager.get().getUser());
        assertEquals(0f, player.find("MyFloatView").getAlpha(), 0f);
    }

    @Test
    public void quitAsksFirst() {
        // quit shows a confirmation. Staying adds no quit event, while ending reports quit success
        // and detaches the ball.
        YPSdk.get().quit(game);
        player.settle(300);
        assertEquals("是否确认退出游戏？", text(player, "content"));
        player.click("再玩一会");
        assertFalse(last(listener.events).startsWith("quit"));

        YPSdk.get().quit(game);
        player.settle(300);
        View ball = player.find("MyFloatView");
        player.click("结束游戏");
        assertEquals("quit CODE_SUCCESS 退出游戏成功", last(listener.events));
        assertFalse(ball.isAttachedToWindow());
    }

    @Test
    public void personalCentreListsTheUsersEntriesAndItsPageUsesTheBridge() throws Exception {
        // displayWindow opens the personal centre directly; its rows pair text1 titles with text2
        // values, such as the account.
        MyFloatWindow.get(game).displayWindow();
        player.settle(300);
        String screen = player.screen();
        assertTrue(screen, screen.contains("[text1] \"修改密码\""));
        assertTrue(screen, screen.contains("[text1] \"账号信息\"\n      [text2] \"" + account + "\""));
        assertTrue(screen, screen.contains("[text1] \"绑定手机\""));
        assertTrue(screen, screen.contains("[text1] \"联系客服\""));

        // Item 1 opens the change-password page under the mock server URL. player.js calls the
        // page's jsContent bridge methods to retitle the page and to close it.
        player.item(1);
        assertTrue(player.screen().contains("web page " + SERVER.url() + "/#/changepwd"));
        assertTrue(player.find("fl_back").isShown());
        player.js("jsContent.reloadWebViewTitle", "修改密码");
        assertEquals("修改密码", text(player, "tv_title"));
        player.js("jsContent.closeWebview", "");
        assertFalse(player.screen().contains("[fl_back]"));

        // relogin shows a dialog whose title says the login has expired. logout logs out and
        // removes the personal-centre list.
        player.js("jsContent.relogin", "");
        assertEquals("登录失效", text(player, "title"));
        player.click("取消");
        player.js("jsContent.logout", "");
        assertEquals("logout CODE_SUCCESS", last(listener.events));
        assertFalse(player.screen().contains("[lv_datas]"));
    }
}
