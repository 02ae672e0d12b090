package com.milero.sdk.pay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milero.sdk.user.UserWebViewActivity;
import com.milero.sdk.util.ToastUtil;

/**
 * 支付网页。微信、支付宝的跳转链接交给系统打开；网页通过 jsPay.payResult 告知支付结果，
 * 结果以 PAY_WEBVIEW_HANDLER_CODE 消息交给 PayActivity.mHandler。
 */
public class PayWebViewActivity extends UserWebViewActivity {

    public static Intent createAppgameWebviewActivityIntent(Context context, String url, String title) {
        return createIntent(context, PayWebViewActivity.class, url, title);
    }

    @Override
    protected void setupWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "jsPay");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.show(PayWebViewActivity.this, "未安装支付应用");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 支付网页调用：告知支付结果
     */
    @JavascriptInterface
    public void payResult(final boolean isSuccess, final String content) {
        final String cpOrderId = Uri.parse(getIntent().getStringExtra(EXTRA_URL)).getQueryParameter("cp_order_id");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PayActivity.mHandler != null) {
                    Message msg = PayActivity.mHandler.obtainMessage(PayActivity.PAY_WEBVIEW_HANDLER_CODE);
                    msg.getData().putString("content", content);
                    msg.getData().putString("cpOrderId", cpOrderId);
                    msg.getData().putBoolean("isSuccess", isSuccess);
                    msg.sendToTarget();
                }
                if (isSuccess) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
