package com.milero.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.milero.sdk.util.ResourceUtil;

/**
 * 显示一个网页（如用户协议），标题栏带关闭按钮
 */
public class UserWebViewActivity extends Activity {

    protected static final String EXTRA_URL = "url";
    protected static final String EXTRA_TITLE = "title";

    protected WebView mWebView;

    public static Intent createIntent(Context context, String url, String title) {
        return createIntent(context, UserWebViewActivity.class, url, title);
    }

    protected static Intent createIntent(Context context, Class<? extends UserWebViewActivity> activityClass, String url, String title) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "ppa_webview_activity"));
        TextView title = findViewById(ResourceUtil.getId(this, "tv_login_title"));
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(ResourceUtil.getId(this, "iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = findViewById(ResourceUtil.getId(this, "webview"));
        setupWebView(mWebView);
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    /**
     * 加载网页前对 WebView 的设置，子类可扩展
     */
    protected void setupWebView(WebView webView) {
        webView.setWebViewClient(new WebViewClient());
    }
}
