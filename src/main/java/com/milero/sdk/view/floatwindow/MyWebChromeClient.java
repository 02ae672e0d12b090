/*
 * After the default handling, passes each page title the WebView reports to the window's setTitle.
 */
package com.milero.sdk.view.floatwindow;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页标题显示到窗口标题栏
 */
public class MyWebChromeClient extends WebChromeClient {

    private IMyFloatWindow mIMyFloatWindow;

    /**
     * onReceivedTitle calls the window without a null check, so it must be non-null.
     */
    public MyWebChromeClient(IMyFloatWindow iMyFloatWindow) {
        mIMyFloatWindow = iMyFloatWindow;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        mIMyFloatWindow.setTitle(title);
    }
}
