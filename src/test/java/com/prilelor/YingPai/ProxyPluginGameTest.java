/*
 * Robolectric tests of the proxy-plugin game shell around the SDK. They cover login and session
 * checks against the framework state in PrileLorConfig, game logout, the back-key exit dialog,
 * order creation and pay routing, the alive timer and role reporting. This suite does not extend
 * SdkTestCase. Instead, setUp resets TestEnv for a new Player and starts the game, and tests press
 * the game's own buttons by label.
 */
package com.prilelor.YingPai;

import android.app.Application;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.plugin.DcPublicPlugin;
import com.milero.example.GameActivity;
import com.milero.example.Player;
import com.milero.example.TestEnv;
import com.milero.sdk.bean.Payinfo;
import com.milero.sdk.bean.RoleInfo;
import com.milero.sdk.bean.UserInfo;
import com.milero.sdk.cp.YPCode;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.pay.PayActivity;
import com.milero.sdk.user.UserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProxyPluginGameTest {

    /**
     * Player returned by TestEnv.reset in setUp.
     */
    private Player player;

    @Before
    public void setUp() throws Exception {
        player = TestEnv.reset();
        player.startGame();
    }

    @Test
    public void sdkLoginIsCheckedWithTheFrameworkServer() {
        player.click("登录");
        String[] account = TestEnv.quickRegister(player);

        UserInfo user = AccountManager.get().getUser();
        // After a quick registration the framework holds the SDK user's id as sUid, the session as
        // sToken and the account as sUserName. The plugin's login data carries the same user_id.
        assertTrue(PrileLorConfig.getInstance().isLogin());
        assertEquals(user.getUser_id(), PrileLorConfig.sUid);
        assertEquals(user.getSession_id(), PrileLorConfig.sToken);
        assertEquals(account[0], PrileLorConfig.sUserName);
        assertEquals(user.getUser_id(), DcPublicPlugin.getInstance().getLoginData().optString("user_id"));
    }

    @Test
    public void refusedSessionInH5ModeOpensLoginAgain() {
        // A success callback with a session id the mock server does not know must be refused: the
        // framework stays logged out and the SDK login activity opens again.
        UserInfo user = new UserInfo();
        user.setSession_id("unknown-session");

        YPSdk.get().getYPSdkListener().onLogin(YPCode.CODE_SUCCESS, user);
        player.settle(500);

        assertFalse(PrileLorConfig.getInstance().isLogin());
        assertTrue(player.top() instanceof UserActivity);
    }

    @Test
    public void gameLogoutReportsCodeSevenOnceAndOpensLoginAgain() {
        player.click("登录");
        TestEnv.quickRegister(player);

        // The game's logout button must add "7 null" to GameActivity.RESULTS exactly once, clear
        // both the framework and the SDK user, and reopen login.
        player.click("注销");

        assertEquals(1, Collections.frequency(GameActivity.RESULTS, "7 null"));
        assertFalse(PrileLorConfig.getInstance().isLogin());
        assertNull(AccountManager.get().getUser());
        assertTrue(player.top() instanceof UserActivity);
    }

    @Test
    public void backKeyAsksBeforeLeavingAndCancelKeepsTheGame() {
        // Back on the game opens an exit confirmation, and cancel closes it without finishing the
        // activity.
        player.back();
        assertTrue(player.screen().contains("您确定退出游戏吗？"));

        player.click("取消");

        assertFalse(player.screen().contains("您确定退出游戏吗？"));
        assertFalse(player.top().isFinishing());
    }

    @Test
    public void frameworkOrderDecidesWhetherTheSdkPays() {
        player.click("登录");
        TestEnv.quickRegister(player);

        // The first purchase creates a framework order with the SDK uid, price 6.0 and product
        // gem_60. It then opens PayActivity with a Payinfo whose cp order id starts with DC.
        player.click("购买60钻石");
        List<Map<String, String>> orders = TestEnv.SERVER.requests("/partner/order/create");
        assertEquals(AccountManager.get().getUser().getUser_id(), orders.get(0).get("uid"));
        assertEquals("6.0", orders.get(0).get("price"));
        assertEquals("gem_60", orders.get(0).get("product_id"));
        assertTrue(player.top() instanceof PayActivity);
        Payinfo payinfo = player.top().getIntent().getParcelableExtra("orderInfo");
        assertTrue(payinfo.getCpOrderId(), payinfo.getCpOrderId().startsWith("DC"));
        assertEquals(6f, payinfo.getAmount(), 0f);
        assertEquals("60钻石", payinfo.getProductName());
        assertEquals("s1", payinfo.getServerId());
        // Finishing PayActivity returns to the game before the pay-type loop.
        player.top().finish();

        // Channel pay types 2 and 3 keep the SDK pay screen closed, and type 9 opens it. Each of
        // the four clicks creates one order.
        for (int payType : new int[]{2, 3}) {
            TestEnv.SERVER.setChannelPayType(payType);
            player.click("购买60钻石");
            assertFalse(player.top() instanceof PayActivity);
        }
        TestEnv.SERVER.setChannelPayType(9);
        player.click("购买60钻石");
        assertTrue(player.top() instanceof PayActivity);
        assertEquals(4, TestEnv.SERVER.count("/partner/order/create"));
    }

    @Test
    public void goingHomeAndBackRestartsTheAliveTimer() {
        player.click("登录");
        TestEnv.quickRegister(player);
        player.click("进入游戏");

        // Going home and staying away 11 s after entering the game must produce exactly one
        // /log/alive.php request.
        player.home();
        player.settle(11000);

        assertEquals(1, TestEnv.SERVER.count("/log/alive.php"));
    }

    @Test
    public void roleReportsReachTheSdk() {
        player.click("登录");
        TestEnv.quickRegister(player);
        Application app = RuntimeEnvironment.getApplication();

        // Creating a role leaves mRoleInfo null and binds no service. Entering the game sets the
        // role fields and binds one service connection, and levelling up raises the level to 2.
        player.click("创建角色");
        assertNull(YPSdk.get().mRoleInfo);
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        player.click("进入游戏");
        RoleInfo role = YPSdk.get().mRoleInfo;
        assertEquals("r1001", role.getRoleId());
        assertEquals("勇者", role.getRoleName());
        assertEquals(1, role.getRoleLevel());
        assertEquals("s1", role.getServerId());
        assertEquals("一区", role.getServerName());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        player.click("角色升级");
        assertEquals(2, YPSdk.get().mRoleInfo.getRoleLevel());
    }
}
