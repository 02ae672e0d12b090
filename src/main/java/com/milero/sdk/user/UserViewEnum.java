package com.milero.sdk.user;

/**
 * UserActivity 中可切换的界面
 */
public enum UserViewEnum {
    LoginView,
    RealNameView,
    RegisterQuickView,
    RegisterPhoneView,
    SetPasswordView,
    FindPasswordView
}
