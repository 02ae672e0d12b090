package com.prilelor.YingPai;

import com.dcproxy.framework.PrileLorConfig;
import com.milero.example.GameActivity;
import com.milero.example.Player;
import com.milero.example.TestEnv;
import com.milero.sdk.bean.UserInfo;
import com.milero.sdk.cp.YPCode;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.user.UserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProxyPluginLoginTest {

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
        assertTrue(PrileLorConfig.getInstance().isLogin());
        assertEquals(user.getUser_id(), PrileLorConfig.sUid);
        assertEquals(user.getSession_id(), PrileLorConfig.sToken);
        assertEquals(account[0], PrileLorConfig.sUserName);
    }

    @Test
    public void refusedSessionInH5ModeOpensLoginAgain() {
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

        player.click("注销");

        assertEquals(1, Collections.frequency(GameActivity.RESULTS, "7 null"));
        assertFalse(PrileLorConfig.getInstance().isLogin());
        assertNull(AccountManager.get().getUser());
        assertTrue(player.top() instanceof UserActivity);
    }

    @Test
    public void backKeyAsksBeforeLeavingAndCancelKeepsTheGame() {
        player.back();
        assertTrue(player.screen().contains("您确定退出游戏吗？"));

        player.click("取消");

        assertFalse(player.screen().contains("您确定退出游戏吗？"));
        assertFalse(player.top().isFinishing());
    }
}
