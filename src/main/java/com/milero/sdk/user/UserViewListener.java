package com.milero.sdk.user;

import com.milero.sdk.bean.UserInfo;

/**
 * 用户界面与 UserActivity 之间的回调
 */
public interface UserViewListener {

    void onLoginFail(Object obj);

    void onLoginSuccess(UserInfo loginInfo);

    void OnReplaceView(UserViewEnum viewIndex, Object data);
}
