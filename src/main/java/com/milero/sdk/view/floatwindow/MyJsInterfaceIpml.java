/*
 * Exposes methods to JavaScript in a WebView this object is registered with. Only the
 * @JavascriptInterface-annotated public methods are callable from the page. Each forwards to the
 * IMyFloatWindow given at construction, except getAppID, which returns the app id held by YPSdk.
 */
package com.milero.sdk.view.floatwindow;

import android.webkit.JavascriptInterface;

import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.util.LogUtil;

public class MyJsInterfaceIpml {

    private IMyFloatWindow mIMyFloatWindow;

    public MyJsInterfaceIpml(IMyFloatWindow myFloatWindow){
        mIMyFloatWindow = myFloatWindow;
    }

    @JavascriptInterface
    public void closeWebview(){
        LogUtil.d("close webview");
        mIMyFloatWindow.hideWebPageByJs();
    }
    @JavascriptInterface
    public void logout(){
        LogUtil.d("logout");
        mIMyFloatWindow.logout();
    }

    @JavascriptInterface
    public void reloadWebViewTitle(String title){
        mIMyFloatWindow.setTitle(title);
    }

    @JavascriptInterface
    public String getAppID(){
        return YPSdk.get().getAppInfo().getAppId();
    }

    @JavascriptInterface
    public void relogin(){
        mIMyFloatWindow.relogin();
    }
}
