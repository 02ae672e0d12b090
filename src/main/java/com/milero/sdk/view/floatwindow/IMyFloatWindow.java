/*
 * Operations that the float window's web page and its WebView clients call back into. They cover
 * the account view, login and logout, title, toasts, back navigation, hiding the page from script,
 * and whether back history should be cleared.
 */
package com.milero.sdk.view.floatwindow;

/**
 * 个人中心窗口提供给网页、WebViewClient 的操作
 */
public interface IMyFloatWindow {

    void updateAccountView();

    void relogin();

    void logout();

    void setTitle(String title);

    void showToast(String msg);

    void goBackFunc();

    void hideWebPageByJs();

    boolean isNeedToClearHistory();
}
