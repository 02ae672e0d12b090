/*
 * Robolectric tests of standalone SDK views: the timeout marquee, the shake prompt and float-ball
 * toggle, TextViewWithLine sizing, PositionHelper's cutout avoidance, and the toast, grid and
 * banner popups. Most tests create a view directly or through YPSdk. They then advance time with
 * player.settle and check attachment, alpha, showing state or the screen dump.
 */
package com.milero.sdk.view;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.milero.example.SdkTestCase;
import com.milero.example.TestEnv;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.user.view.LoginQuickView;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.SharePrefUtil;
import com.milero.sdk.util.SystemUtils;
import com.milero.sdk.view.dialog.FloatWindowDialog;
import com.milero.sdk.view.dialog.MobileShakeDialog;
import com.milero.sdk.view.dialog.ToastDialog;
import com.milero.sdk.view.popview.YPToast;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.milero.example.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class ComponentsTest extends SdkTestCase {

    @Test
    public void timeoutMarqueeSlidesInScrollsAndHides() {
        // timeoutGame shows a scrolling notice. Its scrollX must change between two samples 300 ms
        // apart, and after a further 3 s it is detached.
        YPSdk.get().timeoutGame();
        player.settle(200);
        View marquee = player.find("title");
        assertEquals("您今日累计游戏1小时，累计时间超过3小时，您的收益(经验，金钱)将减半。", text(player, "title"));
        int scrolledTo = marquee.getScrollX();
        player.settle(300);
        assertNotEquals(scrolledTo, marquee.getScrollX());

        player.settle(3000);
        assertFalse(marquee.isAttachedToWindow());
    }

    @Test
    public void shakeTogglesTheBallAndPromptsOnceForALoggedInPlayer() {
        // Before any login, a shake shows no MobileShakeDialog.
        player.shake();
        assertFalse(ShadowDialog.getLatestDialog() instanceof MobileShakeDialog);

        TestEnv.login(player);
        TestEnv.quickRegister(player);
        player.settle(1000);
        View ball = player.find("MyFloatView");
        player.shake();
        player.settle(700);
        // A shake with the ball visible fades it to alpha 0 and shows the prompt. Keeping the ball
        // restores alpha 1 and closes the prompt. The phone image's rotation must then hold still,
        // showing that its animation stopped.
        assertEquals(0f, ball.getAlpha(), 0f);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof MobileShakeDialog);
        View phone = player.find("mobile");
        player.click("保留悬浮球");
        player.settle(700);
        assertEquals(1f, ball.getAlpha(), 0f);
        assertFalse(prompt.isShowing());
        float rotation = phone.getRotation();
        player.settle(500);
        assertEquals(rotation, phone.getRotation(), 0f);

        // A second shake hides the ball without showing a new dialog, and opening the menu while
        // the ball is hidden adds no window. A third shake shows the ball again, and the menu then
        // adds exactly one window.
        player.settle(1000);
        player.shake();
        player.settle(700);
        assertEquals(0f, ball.getAlpha(), 0f);
        assertTrue(prompt == ShadowDialog.getLatestDialog());
        int windows = player.windows().size();
        TestEnv.openMenu(player);
        assertEquals(windows, player.windows().size());
        player.settle(1000);
        player.shake();
        player.settle(700);
        assertEquals(1f, ball.getAlpha(), 0f);
        TestEnv.openMenu(player);
        assertEquals(windows + 1, player.windows().size());

        // Choosing not to remind again and then hiding the ball stores false under
        // key_show_shake_window in SharePrefUtil.
        new MobileShakeDialog(game).show();
        player.click("不再提示");
        player.click("隐藏悬浮球");
        player.settle(700);
        assertEquals(0f, ball.getAlpha(), 0f);
        assertFalse(SharePrefUtil.getBoolean("key_show_shake_window", true));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void underlinedTextTakesItsLineSizesInPixels() {
        // Under xhdpi density the values 4 and 6 still arrive unchanged on the v_line layout
        // params, so these setters take pixels, not dp.
        TextViewWithLine text = new TextViewWithLine(game).setLineHeight(4).setLinePaddingTop(6);
        LinearLayout.LayoutParams line = (LinearLayout.LayoutParams) text.findViewById(ResourceUtil.getId(game, "v_line")).getLayoutParams();
        assertEquals(4, line.height);
        assertEquals(6, line.topMargin);
    }

    @Test
    public void ballOverlappingABottomCutoutMovesAboveIt() {
        // The ball's y is 150 above the bottom and overlaps a cutout covering the bottom 100 px of
        // the left 200 px. The expected end y is height − 220, above the cutout's top at height −
        // 100.
        int height = SystemUtils.getApplicationHieght(game);
        WindowManager.LayoutParams ball = new WindowManager.LayoutParams();
        ball.y = height - 150;
        Rect cutout = new Rect(0, height - 100, 200, height);
        PositionHelper.FloatViewParams params = new PositionHelper.FloatViewParams(Arrays.asList(cutout), 120, 80, 0);
        assertEquals(height - 220, PositionHelper.getMoveEndY(game, ball, params));
    }

    @Test
    public void toastsGridAndBannersOpenAndClose() {
        // ToastDialog closes itself within 3.9 s of showing, and YPToast's text leaves the screen
        // within 4 s.
        new ToastDialog(game).show("已保存");
        player.settle(100);
        Dialog toast = ShadowDialog.getLatestDialog();
        assertEquals("已保存", text(player, "content"));
        player.settle(3800);
        assertFalse(toast.isShowing());

        new YPToast(game, "网络异常").showToast(0);
        player.settle(500);
        assertEquals("网络异常", text(player, "content"));
        player.settle(3500);
        assertFalse(player.screen().contains("网络异常"));

        // The grid shows six titled entries, and close dismisses it.
        FloatWindowDialog grid = new FloatWindowDialog(game);
        grid.show();
        String screen = player.screen();
        for (String title : new String[]{"修改密码", "绑定手机", "解除绑定手机", "实名认证", "客户功能", "公众号"}) {
            assertTrue(screen, screen.contains("[title] \"" + title + "\""));
        }
        player.click("close");
        assertFalse(grid.isShowing());

        TestEnv.login(player);
        String account = TestEnv.quickRegister(player)[0];
        final List<String> switches = new ArrayList<String>();
        // LoginQuickView shows the current account name and calls the SwitchListener once per tap
        // on the switch button.
        new LoginQuickView(game, new LoginQuickView.SwitchListener() {
            public void clickListener() {
                switches.add("switch");
            }
        }).show();
        player.settle(300);
        assertEquals(account, text(player, "name"));
        player.click("切换账号");
        assertEquals(1, switches.size());

        // LoginSuccessView shows a welcome-back banner that is gone 4 s later.
        new com.milero.sdk.user.view.LoginSuccessView(game, account).show();
        player.settle(300);
        assertTrue(player.screen().contains("欢迎回来"));
        player.settle(4000);
        assertFalse(player.screen().contains("欢迎回来"));
    }
}
