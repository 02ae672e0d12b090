/*
 * Covers the SDK's long-running services after a login made through quick registration. These are
 * the alive-report timer and the dialogs its answers bring, the token refresh service with its ban
 * handling, and the update download with its hand-off to the installer. Time moves through
 * player.settle and by idling the Robolectric main looper. Results are read from the stub server's
 * request counts, the latest dialog, the listener's events and the intents the player records.
 */
package com.milero.sdk.services;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.milero.example.SdkTestCase;
import com.milero.example.TestEnv;
import com.milero.sdk.bean.RoleInfo;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.user.VerifyRealnameDialog;
import com.milero.sdk.util.DirUtil;
import com.milero.sdk.util.SharePrefUtil;
import com.milero.sdk.view.dialog.FangchenmiDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static com.milero.example.TestEnv.SERVER;
import static com.milero.example.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameServicesTest extends SdkTestCase {

    /**
     * The registered account name, used to ban that user on the stub server.
     */
    private String account;

    @Before
    public void logIn() {
        TestEnv.login(player);
        account = TestEnv.quickRegister(player)[0];
    }

    /**
     * The most recent intent in the player's list of system intents.
     */
    private Intent lastSystemIntent() {
        return player.systemIntents.get(player.systemIntents.size() - 1);
    }

    @Test
    public void aliveReportsFollowTheRealNameStateAndTheTimerFollowsTheGame() {
        // Real-name checking is turned on after login, so the alive answer for the unverified
        // guest brings up the verification dialog.
        YPSdk.get().getAppInfo().getAppConfigInfo().getConfig().put("id_auth", "1");
        YPSdk.get().setRole(new RoleInfo());
        player.settle(9000);
        // No report after 9 s but one by 11.5 s, so the first report falls between the two.
        assertEquals(0, SERVER.count("/log/alive.php"));
        player.settle(2500);
        assertEquals(1, SERVER.count("/log/alive.php"));
        Dialog youke = ShadowDialog.getLatestDialog();
        assertTrue(youke instanceof VerifyRealnameDialog);
        assertEquals("您当前为游客身份，请尽快完成实名认证，否则将无法继续游戏", text(player, "tips"));
        // For a guest, the cancel button reads log out instead of close.
        assertEquals("退出登录", text(player, "btn_cancel"));

        int tenYearsAgo = Calendar.getInstance().get(Calendar.YEAR) - 10;
        player.type("et_realname", "张三");
        // A ten-year-old id; submitting it is expected to close the guest dialog.
        player.type("et_idcard", "110101" + tenYearsAgo + "01011234");
        player.click("提交认证");
        assertFalse(youke.isShowing());

        // onStop then onStart restarts the timer. The next report's answer for the minor shows the
        // anti-addiction dialog saying today's time is used up, and its OK button logs out.
        YPSdk.get().onStop();
        YPSdk.get().onStart();
        player.settle(11500);
        assertEquals(2, SERVER.count("/log/alive.php"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof FangchenmiDialog);
        assertEquals("您已纳入防沉迷系统，今日游戏时间已用完，请注意休息", text(player, "content"));
        player.click("ok");
        assertEquals("logout CODE_SUCCESS", listener.events.get(listener.events.size() - 1));

        YPSdk.get().onStop();
        player.settle(10500);
        // While stopped, 10.5 s pass with no new report.
        assertEquals(2, SERVER.count("/log/alive.php"));
        YPSdk.get().onDestroy();
        List<ServiceConnection> unbound = shadowOf((Application) RuntimeEnvironment.getApplication()).getUnboundServiceConnections();
        // onDestroy unbinds one service connection. After a new setRole binds again, a second
        // onDestroy unbinds a different connection.
        assertEquals(1, unbound.size());

        YPSdk.get().setRole(new RoleInfo());
        player.settle(300);
        YPSdk.get().onDestroy();
        assertEquals(2, unbound.size());
        assertNotSame(unbound.get(0), unbound.get(1));
    }

    @Test
    public void refreshTokenStartsAtLoginSavesEachTokenShowsABanOnceAndStopsAtLogout() {
        String loginToken = AccountManager.get().getTokenFromSharePreference();
        // A token is saved at login, but no refresh request goes out before the first five minutes
        // pass.
        assertEquals(0, SERVER.count("/api/user/refreshToken"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        player.settle(300);
        assertEquals(1, SERVER.count("/api/user/refreshToken"));
        String token = AccountManager.get().getTokenFromSharePreference();
        assertNotEquals(loginToken, token);
        // The refreshed token replaces the login token and is 32 characters long.
        assertEquals(32, token.length());

        // After the ban, the next refresh answer shows the ban dialog. The following refresh still
        // runs, making three, but the same dialog stays open, so the ban is shown only once.
        SERVER.ban(account);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        player.settle(300);
        assertEquals("账号已被封禁，请联系客服", text(player, "content"));
        Dialog ban = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        player.settle(300);
        assertEquals(3, SERVER.count("/api/user/refreshToken"));
        assertTrue(ban == ShadowDialog.getLatestDialog());
        player.click("重新登录");
        // The relogin button clears the user and the login state.
        assertNull(AccountManager.get().getUser());
        assertFalse(YPSdk.get().isLogin());

        YPSdk.get().logout();
        player.settle(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        player.settle(300);
        // After logout, five more minutes bring no refresh, and the stored token is still the last
        // one refreshed.
        assertEquals(3, SERVER.count("/api/user/refreshToken"));
        assertEquals(token, SharePrefUtil.getString("key_token", ""));

        // The system restarts the killed sticky service with no intent.
        Robolectric.setupService(RefreshTokenService.class).onStartCommand(null, Service.START_FLAG_RETRY, 1);
    }

    @Test
    public void updateDownloadsShowsProgressAndHandsTheApkToTheInstaller() throws Exception {
        YPSdk.get().update();
        player.settle(300);
        // With the server down, the download ends in a download-fail broadcast.
        SERVER.setDown(true);
        player.click("立即更新");
        player.click("确认下载");
        player.settle(1500);
        List<Intent> broadcasts = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("ppa_download_fail", broadcasts.get(broadcasts.size() - 1).getAction());
        SERVER.setDown(false);

        player.click("立即更新");
        // The retry asks first whether to download over mobile data.
        assertEquals("当前是移动网络，确认使用流量下载？", text(player, "content"));
        player.click("确认下载");
        player.settle(1500);
        assertEquals(100, ((android.widget.ProgressBar) player.find("progressbar")).getProgress());
        File apk = new File(DirUtil.getDownloadDir(), "yxzx.apk");
        assertEquals(200 * 1024, apk.length());
        // After a full download of 200 KiB into the download directory with progress at 100, the
        // first system intent is the settings screen for installing from unknown sources. Once
        // install is allowed, a view intent hands over the apk with the package archive type.
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", lastSystemIntent().getAction());

        player.allowInstall();
        assertEquals(Intent.ACTION_VIEW, lastSystemIntent().getAction());
        assertEquals("application/vnd.android.package-archive", lastSystemIntent().getType());
        assertTrue(lastSystemIntent().getDataString(), lastSystemIntent().getDataString().endsWith("/yxzx.apk"));

        int downloads = SERVER.count("/download/yxzx.apk");
        int intents = player.systemIntents.size();
        player.click("立即更新");
        player.click("确认下载");
        // A third attempt downloads nothing new and only sends one more system intent, so the
        // existing file is reused.
        assertEquals(downloads, SERVER.count("/download/yxzx.apk"));
        assertEquals(intents + 1, player.systemIntents.size());
    }
}
