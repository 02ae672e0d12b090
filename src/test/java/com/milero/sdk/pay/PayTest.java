/*
 * Exercises payment after a login made through quick registration. It covers the checks that run
 * before the pay screen (real-name verification and the under-16 amount limit) and the pay
 * screen's wallet choice and close confirmation. It also covers the web pay page with its
 * JavaScript result, and the background order check with its retry timing. Each test starts from
 * SdkTestCase's fresh SDK; logIn then logs in and registers, and pay() submits a fixed product and
 * settles.
 */
package com.milero.sdk.pay;

import android.content.Intent;
import android.os.Looper;

import com.bytedance.applog.AppLog;

import com.milero.example.SdkTestCase;
import com.milero.example.TestEnv;
import com.milero.sdk.bean.Payinfo;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.db.DBOrder;
import com.milero.sdk.user.VerifyRealnameDialog;
import com.milero.sdk.view.dialog.FangchenmiDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static com.milero.example.TestEnv.SERVER;
import static com.milero.example.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends SdkTestCase {

    @Before
    public void logIn() {
        TestEnv.login(player);
        TestEnv.quickRegister(player);
    }

    /**
     * Only the amount and order id vary per call; the fixed product name is what the screen and
     * server checks look for. The 500 ms settle lets a dialog or the pay screen appear before the
     * asserts.
     */
    private void pay(float amount, String orderId) {
        Payinfo payinfo = new Payinfo();
        payinfo.setAmount(amount);
        payinfo.setCpOrderId(orderId);
        payinfo.setProductId("gem_60");
        payinfo.setProductName("60钻石 & 礼包");
        payinfo.setServerId("s1");
        YPSdk.get().pay(payinfo);
        player.settle(500);
    }

    /**
     * Fills the real-name dialog with a fixed name; the id number carries the birth date that
     * decides the age.
     */
    private void verify(String idNumber) {
        player.type("et_realname", "张三");
        player.type("et_idcard", idNumber);
        player.click("提交认证");
    }

    @Test
    public void payChecksRealNameAndAntiAddictionBeforeThePayScreen() {
        Map<String, Object> config = YPSdk.get().getAppInfo().getAppConfigInfo().getConfig();
        // Turns on real-name checking for payment by editing the config map after login. The first
        // pay() therefore stops at the verification dialog, and no anti-addiction request reaches
        // the server.
        config.put("pay_id_auth", "1");
        pay(60, "o1");
        assertTrue(ShadowDialog.getLatestDialog() instanceof VerifyRealnameDialog);
        assertEquals("根据国家相关法规，在充值前需要您进行实名认证", text(player, "tips"));
        assertEquals(0, SERVER.count("/pay/checkindulge.php"));
        assertFalse(player.top() instanceof PayActivity);

        // Birth date on the first of January ten years before the current year, placed between a
        // 6-digit prefix and 4 trailing digits. This makes an 18-digit id whose holder is ten
        // years old.
        String tenYearsOld = (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 10) + "0101";
        verify("110101" + tenYearsOld + "1234");
        pay(60, "o2");
        // A ten-year-old paying 60 gets the anti-addiction dialog, whose text gives a
        // single-payment limit of 50 for under-16s. A payment of 30, below that limit, opens the
        // pay screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof FangchenmiDialog);
        assertEquals("根据防沉迷规定，未满16周岁的用户单次充值不得超过50元", text(player, "content"));
        player.click("ok");
        assertFalse(player.top() instanceof PayActivity);

        pay(30, "o3");
        assertTrue(player.top() instanceof PayActivity);
        player.top().finish();
        // With the server down, a payment of 60 still reaches the pay screen, so the test expects
        // a failed limit check not to block payment.
        SERVER.setDown(true);
        pay(60, "o4");
        assertTrue(player.top() instanceof PayActivity);
    }

    @Test
    public void payScreenOpensThePayPageForAnInstalledWalletAndAsksBeforeClosing() {
        pay(6, "o1");
        assertEquals("60钻石 & 礼包", text(player, "tv_product_name"));
        assertEquals("¥6.00", text(player, "tv_rmb_price"));
        // With no wallet installed, each button only shows a toast naming the missing app and the
        // screen stays.
        player.click("ll_wechat_pay");
        assertEquals("未安装微信应用，请选择其他支付方式。", ShadowToast.getTextOfLatestToast());
        player.click("ll_ali_pay");
        assertEquals("未安装支付宝应用，请选择其他支付方式。", ShadowToast.getTextOfLatestToast());

        // The close icon asks first; continuing keeps the screen. The back key brings up the same
        // question, and giving up closes the screen.
        player.click("iv_close");
        player.click("继续支付");
        assertTrue(player.top() instanceof PayActivity);
        player.back();
        player.click("放弃支付");
        assertFalse(player.top() instanceof PayActivity);

        // With the report limit at 10, a payment of 6 leaves no DBOrder record for o2. At limit 0
        // below, o3 is stored with pay type alipay.
        YPSdk.get().getAppInfo().getAppConfigInfo().getConfig().put("jrtt_report_money_limit", "10");
        pay(6, "o2");
        player.install("com.tencent.mm", "");
        player.click("ll_wechat_pay");
        // Once the wallet app is present, tapping opens PayWebViewActivity. Its url extra points
        // at the stub's /pay/open.php and carries the cp order id and pay_type 6.
        assertTrue(player.top() instanceof PayWebViewActivity);
        Intent page = player.top().getIntent();
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith(SERVER.url() + "/pay/open.php?"));
        assertTrue(page.getStringExtra("url").contains("cp_order_id=o2"));
        assertTrue(page.getStringExtra("url").contains("pay_type=6"));
        assertEquals(null, DBOrder.getInstance().selectOrder("o2"));

        player.top().finish();
        YPSdk.get().getAppInfo().getAppConfigInfo().getConfig().put("jrtt_report_money_limit", "0");
        pay(6, "o3");
        player.install("com.eg.android.AlipayGphone", "alipays://platformapi/startApp");
        player.click("ll_ali_pay");
        assertTrue(player.top() instanceof PayWebViewActivity);
        assertEquals("alipay", DBOrder.getInstance().selectOrder("o3").getPayType());
    }

    @Test
    public void payPageOutcomeReachesTheGame() throws Exception {
        pay(6, "o1");
        player.install("com.tencent.mm", "");
        player.click("ll_wechat_pay");
        assertTrue(player.page(), player.page().contains("收银台"));
        // The product name, including the ampersand, reaches the open request unchanged.
        assertEquals("60钻石 & 礼包", SERVER.requests("/pay/open.php").get(0).get("product_name"));
        // A false result from the page reports CODE_FAIL with the page's message and leaves the
        // page open. After the server confirms the order, a true result reports success with the
        // cp order id, closes the page and marks o1 as paid on the stub.
        player.js("jsPay.payResult", "false 支付已取消");
        assertEquals("pay CODE_FAIL 支付已取消", listener.events.get(listener.events.size() - 1));
        assertTrue(player.top() instanceof PayWebViewActivity);

        player.get("/pay/confirm.php?cp_order_id=o1");
        player.js("jsPay.payResult", "true 支付成功");

        assertEquals("pay CODE_SUCCESS o1", listener.events.get(listener.events.size() - 1));
        assertFalse(player.top() instanceof PayWebViewActivity);
        assertTrue(SERVER.isPaid("o1"));
    }

    /**
     * Moves the main looper clock forward, settles, and returns the running total of check
     * requests, not the number added by this call.
     */
    private int checksAfter(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        player.settle(300);
        return SERVER.count("/pay/commonapi/check.php");
    }

    private void pending(String orderId, long createtime) {
        DBOrder.OrderRecord record = new DBOrder.OrderRecord();
        record.setOrderid(orderId);
        record.setProductName("60钻石");
        record.setCreatetime(createtime);
        DBOrder.getInstance().insertOrder(record);
    }

    @Test
    public void orderCheckRetriesWithGrowingDelaysAndSettlesTheOrder() throws Exception {
        pay(6, "o1");
        player.install("com.tencent.mm", "");
        player.click("ll_wechat_pay");
        player.page();
        // A check's answer is handled a little after it is sent, so each next check is looked for
        // a few seconds either side of its time: at 60 s, then 60 s, 60 s and 240 s after the answers.
        assertEquals(0, checksAfter(55));
        assertEquals(1, checksAfter(10));
        assertEquals(1, checksAfter(50));
        assertEquals(2, checksAfter(15));
        assertEquals(2, checksAfter(45));
        assertEquals(3, checksAfter(20));
        assertEquals(3, checksAfter(220));
        assertEquals(4, checksAfter(25));

        // Once the order is confirmed, the next check sets its stored status to 1 and the last
        // AppLog event is a purchase.
        player.get("/pay/confirm.php?cp_order_id=o1");
        checksAfter(600);
        assertEquals(1, DBOrder.getInstance().selectOrder("o1").getStatus());
        assertTrue(AppLog.getEvents().toString(), AppLog.getEvents().get(AppLog.getEvents().size() - 1).startsWith("purchase"));

        long now = System.currentTimeMillis() / 1000;
        // A record inserted directly, with no payment behind it; a manual checkOrder ends it with
        // status 2.
        pending("o2", now);
        YPSdk.get().checkOrder();
        player.settle(300);
        assertEquals(2, DBOrder.getInstance().selectOrder("o2").getStatus());

        pending("o3", now);
        SERVER.setDown(true);
        // checks is one more than the current total, because checkOrder sends one request at once
        // even with the server down.
        int checks = checksAfter(0) + 1;
        YPSdk.get().checkOrder();
        assertEquals(checks, checksAfter(0));
        // No retry by 115 s, one by 125 s. Once the server is back, the next retry settles o3 with
        // status 2.
        assertEquals(checks, checksAfter(115));
        assertEquals(checks + 1, checksAfter(10));
        SERVER.setDown(false);
        checksAfter(120);
        assertEquals(2, DBOrder.getInstance().selectOrder("o3").getStatus());

        // A record created two days ago gets no check request at all and is given status 2
        // directly.
        pending("o4", now - 2 * 24 * 3600);
        checks = checksAfter(0);
        YPSdk.get().checkOrder();
        assertEquals(checks, checksAfter(0));
        assertEquals(2, DBOrder.getInstance().selectOrder("o4").getStatus());
    }
}
