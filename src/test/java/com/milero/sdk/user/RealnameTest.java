/*
 * Robolectric tests of real-name verification by two routes. One uses the dialog that follows
 * login when the mock server config requires it. The other uses the in-game menu after a phone
 * registration finished on the set-password view. Both type a name and an ID number, submit, and
 * check the toast, the dialog state and the user's is_idauth flag in AccountManager.
 */
package com.milero.sdk.user;

import android.app.Dialog;
import android.os.Bundle;

import com.milero.example.SdkTestCase;
import com.milero.example.TestEnv;
import com.milero.sdk.manager.AccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.milero.example.TestEnv.SERVER;
import static com.milero.example.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class RealnameTest extends SdkTestCase {

    @Test
    public void unverifiedUserIsAskedAfterLoginUntilVerified() {
        // Setting id_auth to 1 in the mock server config before initialising again makes
        // verification required. Quick registration then ends with VerifyRealnameDialog instead of
        // returning straight to the game.
        SERVER.config().put("id_auth", "1");
        YPSdkInit();
        TestEnv.login(player);
        TestEnv.quickRegister(player);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VerifyRealnameDialog);
        assertEquals("实名认证", text(player, "tv_login_title"));
        // A one-character name is refused for its format before the ID number is considered.
        player.type("et_realname", "张");
        player.click("提交认证");
        assertEquals("输入的姓名格式不对", ShadowToast.getTextOfLatestToast());
        player.type("et_realname", "张三");
        // A ten-digit ID number fails the length check.
        player.type("et_idcard", "1101011990");
        player.settle(1000);
        player.click("提交认证");
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        // Eighteen digits whose month field reads 13 pass the length check but are refused as an
        // invalid number, and the dialog stays open.
        player.type("et_idcard", "110101199013011234");
        player.settle(1000);
        player.click("提交认证");
        assertEquals("身份证号码不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // The same number with a valid date is accepted: a success toast, the dialog closes and
        // the user's is_idauth becomes 1.
        player.type("et_idcard", "110101199001011234");
        player.settle(1000);
        player.click("提交认证");

        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(1, AccountManager.get().getUser().getIs_idauth());
    }

    @Test
    public void realnameViewAndSetPasswordViewSubmit() {
        TestEnv.login(player);
        player.click("手机注册");
        player.type("et_phone", "13800000003");
        player.click("发送验证码");
        // The test jumps straight to SetPasswordView by calling OnReplaceView on the top
        // UserActivity. It passes the phone and the code the mock server last issued for it,
        // skipping the code entry step.
        Bundle data = new Bundle();
        data.putString("phone", "13800000003");
        data.putString("code", SERVER.lastCode("13800000003"));
        ((UserActivity) player.top()).OnReplaceView(UserViewEnum.SetPasswordView, data);
        assertEquals("设置密码", text(player, "tv_login_title"));
        player.type("et_password", "abc12345");
        player.click("注册并登录");
        assertSame(game, player.top());
        assertEquals(Arrays.asList("13800000003"), AccountManager.get().getAccounts());

        player.settle(1500);
        TestEnv.openMenu(player);
        player.click("实名认证");
        player.type("et_realname", "李四");
        player.type("et_idcard", "110101199001011234");
        player.type("et_realphone", "13800000003");
        // This menu route also takes a phone number in et_realphone and submits with btn_confirm;
        // success leaves the game on top.
        player.click("btn_confirm");

        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertSame(game, player.top());
    }

    /**
     * Calls initSdk again on the game activity so that the changed server config is used, then
     * advances 300 ms with settle.
     */
    private void YPSdkInit() {
        com.milero.sdk.cp.YPSdk.get().initSdk(game, true);
        player.settle(300);
    }
}
