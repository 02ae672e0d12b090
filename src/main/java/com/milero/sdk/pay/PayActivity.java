/*
 * Shows a payment screen for one order passed in the Intent, lets the user choose one of two
 * payment apps, and hands off to PayWebViewActivity. createIntent stores the Payinfo under
 * "orderInfo", and onCreate reads it back, fills in the product name and price, and wires the
 * buttons. Choosing a method may record the order locally, builds the pay URL from the order
 * fields, opens it in the web view and finishes this screen. Results come back later as messages
 * to the static mHandler, which reports to the SDK listener and closes the activity if it still
 * exists.
 */
package com.milero.sdk.pay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milero.sdk.bean.OrderRequestInfo;
import com.milero.sdk.bean.Payinfo;
import com.milero.sdk.config.HttpConstants;
import com.milero.sdk.cp.YPCode;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.db.DBOrder;
import com.milero.sdk.lib.nohttp.rest.Response;
import com.milero.sdk.listener.HttpListener;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.net.RequestHelper;
import com.milero.sdk.user.OnNoDoubleClickListener;
import com.milero.sdk.util.ConfigUtil;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.ToastUtil;
import com.milero.sdk.view.dialog.PayExitDialog;
import com.milero.sdk.view.popview.QrCodePopView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PayActivity extends FragmentActivity{

    private LinearLayout weixinButton;		    // 微信支付按钮
    private LinearLayout alipayButton;		    // 支付宝按钮
    private ImageView closeButton;				// 关闭按钮
    private Payinfo mPayinfo;
    /**
     * Static and reassigned in each onCreate, so it targets the most recently created PayActivity,
     * which it holds only weakly.
     */
    public static PayActivityHandler mHandler;
    QrCodePopView qrView;

    /**
     * Message.what value the handler reacts to; messages with any other what are ignored.
     */
    public static final int PAY_WEBVIEW_HANDLER_CODE = 101;
    private TextView tvTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this,"ppa_pay_view"));
        setFinishOnTouchOutside(false);
        // The views, the order record and the pay URL all read mPayinfo, so the activity must be
        // started with the "orderInfo" extra that createIntent adds.
        mPayinfo = getIntent().getParcelableExtra("orderInfo");

        initView();
        setButtonAction();
        // Created after the views are set up; until this line mHandler still refers to an earlier
        // instance's handler, or is null.
        mHandler = new PayActivityHandler(this);
    }

    public static Intent createIntent(Context context, Payinfo orderInfo){
        Intent intent = new Intent(context,PayActivity.class);
        intent.putExtra("orderInfo",orderInfo);
        return intent;
    }

    private void initView() {

        tvTitle = findViewById(ResourceUtil.getId(this,"tv_login_title"));
        tvTitle.setText("充值中心");

        weixinButton = findViewById(ResourceUtil.getId(this,"ll_wechat_pay"));
        alipayButton = findViewById(ResourceUtil.getId(this,"ll_ali_pay"));
        closeButton = findViewById(ResourceUtil.getId(this,"iv_close"));

        TextView productNameTextView = findViewById(ResourceUtil.getId(this,"tv_product_name"));
        productNameTextView.setText(mPayinfo.getProductName());

        TextView amontTextView = findViewById(ResourceUtil.getId(this,"tv_rmb_price"));
        // Locale.CHINA fixes '.' as the decimal separator; for example, an amount of 6 shows as
        // ¥6.00 and 12.5 shows as ¥12.50.
        amontTextView.setText(String.format(Locale.CHINA,"¥%.2f",mPayinfo.getAmount()));
    }

    private void setButtonAction() {
        // The install check runs on each click, so the choice reflects apps installed while the
        // screen is open.
        weixinButton.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onClickFilter(View v) {
                if (isWeixinAvilible(PayActivity.this)){
                    startPay(6, "微信支付");   // 微信的payType为6
                } else {
                    ToastUtil.show(PayActivity.this, "未安装微信应用，请选择其他支付方式。");
                }
            }
        });

        alipayButton.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onClickFilter(View v) {
                int payType = 5; //支付宝的payType为5
                if (isAliPayInstalled(PayActivity.this)){
                    startPay(payType,"支付宝支付");
                } else {
                    ToastUtil.show(PayActivity.this, "未安装支付宝应用，请选择其他支付方式。");
                }
            }
        });

        // Both the close button and back open the exit confirmation instead of finishing directly.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹框提示用户放弃支付
                showDialog(PayActivity.this);
            }
        });

    }

    private void showDialog(Context context) {
        PayExitDialog payExitDialog = new PayExitDialog();
        payExitDialog.show(this);
    }

    @Override
    public void finish() {
        super.finish();

        // Called after super.finish so the custom enter and exit animations replace the default
        // transition.
        overridePendingTransition(ResourceUtil.getAnimId(this, "ppa_activity_enter_anim"),
                ResourceUtil.getAnimId(this, "ppa_activity_exit_anim"));
    }

    @Override
    public void onBackPressed() {
        showDialog(this);
    }

    private void requestCoupon(float money, int type) {
        final Map<String, Object> content = OrderRequestInfo.buildCouponRequestInfo(money, type);

        RequestHelper.createCouponRequest(this, content, "", new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {

            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        });
    }

    private void startPay(int payType, String payTitle){

        // record order info in local DB
        DBOrder.OrderRecord record = new DBOrder.OrderRecord();
        record.setUid(AccountManager.get().getUid());
        record.setOrderid(mPayinfo.getCpOrderId());
        record.setProductName(mPayinfo.getProductName());
        record.setProductId(mPayinfo.getProductId());
        record.setProductType("gift");
        // startPay is only called with 5 or 6, so 5 is recorded as alipay and 6 as wechat.
        record.setPayType(payType == 5 ? "alipay" : "wechat");
        record.setMoney(mPayinfo.getAmount());

        // The order is stored and a check scheduled only when the amount reaches the configured
        // limit; for example, with a limit of 30, an amount of 30 is recorded and 29.99 is not.
        int limit = ConfigUtil.getJRTTReportLimit();
        if (mPayinfo.getAmount() >= limit) {
            DBOrder.getInstance().insertOrder(record);
            // 60秒后查询该订单支付情况。
            YPSdk.get().checkPayDelay(60);
        }

        String url = HttpConstants.PAY();
        // Parameter map built from the order fields and the chosen payType; its entries become the
        // query string below.
        Map<String,Object> content = OrderRequestInfo.buildRequestInfo(
                this,
                mPayinfo.getAmount(),
                mPayinfo.getCpOrderId(),
                mPayinfo.getProductName(),
                payType,
                mPayinfo.getServerId());

        // Builds the page url as url?k1=v1&k2=v2 with each value URL-encoded. Parameters follow the
        // map's key iteration order.
        final StringBuilder sb = new StringBuilder();
        sb.append(url).append("?");
        for (String key:content.keySet()) {
            sb.append(key).append("=");
            sb.append(Uri.encode(String.valueOf(content.get(key)))).append("&");
        }
        // Drops the last character: the trailing '&' left by the loop, or the '?' when the map is
        // empty; for example, url?a=1&b=2& becomes url?a=1&b=2.
        sb.deleteCharAt(sb.length()-1);
        Intent intent = PayWebViewActivity.createAppgameWebviewActivityIntent(this, sb.toString(), payTitle);
        startActivity(intent);

        // 跳转到充值页面以后，关闭当前页面。
        finish();

    }

    private boolean isAliPayInstalled(Context context) {
        // Asks the package manager whether any activity handles this scheme URI; a null component
        // means no app can open it.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    private boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();  // 获取packagemanager
        // Scans every installed package for an exact package-name match; flag 0 requests no extra
        // package detail.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);   // 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    // 给PayActivity设置一个handler，方便支付回调之后关闭activity
    public static class PayActivityHandler extends Handler {

        WeakReference<PayActivity> payActivityWeakReference;

        PayActivityHandler(PayActivity payActivity){
            payActivityWeakReference = new WeakReference<PayActivity>(payActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The sender puts content, cpOrderId and isSuccess in the Bundle; a missing isSuccess
            // reads as false and is reported as a failure.
            if (msg.what == PAY_WEBVIEW_HANDLER_CODE){
                String content = msg.getData().getString("content");
                String cpOrderId = msg.getData().getString("cpOrderId");
                boolean isSuccess = msg.getData().getBoolean("isSuccess");
                if (isSuccess){
                    // On success onPay receives the order id, on failure the message text, so the
                    // meaning of the second argument depends on the code.
                    YPSdk.get().getYPSdkListener().onPay(YPCode.CODE_SUCCESS,cpOrderId);
                    // The activity may already have been collected, so finish is called only while
                    // the weak reference still holds it.
                    if (payActivityWeakReference.get() != null) {
                        payActivityWeakReference.get().finish();
                    }
                } else {
                    YPSdk.get().getYPSdkListener().onPay(YPCode.CODE_FAIL,content);
                }
                // The message text is shown as a toast for both outcomes.
                ToastUtil.show(payActivityWeakReference.get(), content, 1000);
            }
        }
    }

}
