/*
 * Shows the progress bar from the start of each page load until the load finishes. When a load
 * finishes, the WebView's back history is cleared if either the one-shot flag or the window's
 * isNeedToClearHistory() asks for it. Either way, the page that just loaded becomes the oldest
 * entry.
 */
package com.milero.sdk.view.floatwindow;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 页面加载时显示进度条；页面加载完后按窗口的判断清除历史，使返回键回到列表
 */
public class MyWebViewClient extends WebViewClient {

    private IMyFloatWindow mIMyFloatWindow;
    private ProgressBar mProgressBar;
    /**
     * A one-shot request set through setActivityPageNeedToClearHis. It is reset at the next
     * finished load, so later pages keep their history unless the window itself asks.
     */
    private boolean activityPageNeedToClearHis = false;

    public MyWebViewClient(IMyFloatWindow iMyFloatWindow, MyFloatWindow myFloatWindow, ProgressBar progressBar) {
        mIMyFloatWindow = iMyFloatWindow;
        mProgressBar = progressBar;
    }

    public void setActivityPageNeedToClearHis(boolean needToClearHis) {
        activityPageNeedToClearHis = needToClearHis;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mProgressBar.setVisibility(View.GONE);
        // The flag and the window's answer are alternatives: either one being true is enough to
        // clear.
        if (activityPageNeedToClearHis || mIMyFloatWindow.isNeedToClearHistory()) {
            activityPageNeedToClearHis = false;
            view.clearHistory();
        }
    }
}
