/*
 * Hosts the SDK's login and account screens as UserBaseView panels stacked in one RelativeLayout.
 * The first panel comes from the "viewenum" extra set by createIntent. Panels call OnReplaceView
 * through UserViewListener; it fetches or creates the requested panel, hides the current one and
 * shows the new one. Each panel is created lazily, once, and kept in mUserViews until onDestroy
 * destroys and drops them. Login success and back presses report to the SDK's YPSdkListener with
 * CODE_SUCCESS or CODE_CANCEL.
 */
package com.milero.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.milero.sdk.bean.UserInfo;
import com.milero.sdk.cp.YPCode;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.cp.listener.YPSdkListener;
import com.milero.sdk.user.view.FindPasswordView;
import com.milero.sdk.user.view.LoginView;
import com.milero.sdk.user.view.RealnameView;
import com.milero.sdk.user.view.RegisterPhoneView;
import com.milero.sdk.user.view.RegisterQuickView;
import com.milero.sdk.user.view.SetPasswordView;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.ToastUtil;
import com.milero.sdk.util.screenshot.ScreenShotUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserActivity extends FragmentActivity implements UserViewListener {

    public static String IS_SCREEN_ORIENTATION_LANDSCAPE = "IS_SCREEN_ORIENTATION_LANDSCAPE";
    /**
     * Static, set by createIntent from whatever context launches this activity, so it outlives any
     * single instance.
     */
    public static Context mGameContext;

    private Activity mActivity;
    /**
     * Holds one panel per UserViewEnum value, since getViewFromIndex reuses a matching panel
     * before creating one.
     */
    private List<UserBaseView> mUserViews = new ArrayList<>(); //存储所有的view
    /**
     * Tracks the visible panel for setLayout and onBackPressed.
     */
    private UserViewEnum mCurrentView = UserViewEnum.LoginView;

    private RelativeLayout mRelativeLayout;
    private UserActivityHandler mHandler;
    /**
     * Static and reset to true on every onCreate.
     */
    public static boolean isShowFloat = true;
    private boolean isLandscape; //true横屏，false竖屏


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.dwithLine("onCreate");

        // The handler holds the activity only weakly, so a pending message cannot keep it alive.
        mHandler = new UserActivityHandler(this);

        mActivity = this;
        isShowFloat = true;
        setContentView(ResourceUtil.getLayoutId(mActivity, "ppa_user_view_activity"));
        mRelativeLayout = findViewById(ResourceUtil.getId(UserActivity.this, "main_activity"));
        // Touches outside the window do not close it; the user leaves through back or a finished
        // login.
        setFinishOnTouchOutside(false);

        Intent intent = getIntent();
        // New panels start visible, so the first panel shows without going through setLayout;
        // mCurrentView is then set to match it.
        initView((UserViewEnum) intent.getExtras().get("viewenum"));
        mCurrentView = (UserViewEnum) intent.getExtras().get("viewenum");
    }


    @Override
    protected void onStart() {
        super.onStart();

        LogUtil.dwithLine("onStart");
    }

    //创建初始的view
    private void initView(UserViewEnum viewEnum) {
        UserBaseView view = getViewFromIndex(viewEnum);
        view.setOnAppViewCliListener(this);
    }

    @Override
    public void onLoginFail(Object obj) {

    }

    @Override
    public void onLoginSuccess(UserInfo loginInfo) {
        // finish only schedules closing, so the toast and the listener call below still run.
        finishActivity();

        ToastUtil.show(UserActivity.this, "登陆成功！");

        YPSdkListener listener = YPSdk.get().getYPSdkListener();
        if (listener != null) {
            listener.onLogin(YPCode.CODE_SUCCESS, loginInfo);
        }

    }

    @Override
    public void OnReplaceView(UserViewEnum viewIndex, Object data) {
        // Example: from LoginView, OnReplaceView(RegisterPhoneView, data) creates and adds
        // RegisterPhoneView, gives it data, hides LoginView and sets mCurrentView to
        // RegisterPhoneView.
        UserBaseView baseView = getViewFromIndex(viewIndex);
        baseView.setOnAppViewCliListener(this);
        baseView.setData(data);
        setLayout(baseView);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtil.dwithLine("onDestroy");
        removeAllViews();
    }

    public static Intent createIntent(Context context, UserViewEnum viewEnum) {
        mGameContext = context;

        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("viewenum", viewEnum);
        return intent;
    }


    @Override
    public void onBackPressed() {
        // The activity closes in every case, but cancel is reported only from the pre-login
        // screens; from RealNameView or SetPasswordView no callback is sent.
        finish();

        if (mCurrentView == UserViewEnum.LoginView ||
                mCurrentView == UserViewEnum.RegisterPhoneView ||
                mCurrentView == UserViewEnum.RegisterQuickView ||
                mCurrentView == UserViewEnum.FindPasswordView
        ) {
            YPSdkListener listener = YPSdk.get().getYPSdkListener();
            if (listener != null) {
                listener.onLogin(YPCode.CODE_CANCEL, null);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("isRun", "onConfigurationChanged");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("isRun", "当前屏幕切换成横屏显示");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("isRun", "当前屏幕切换成竖屏显示");
        }
    }

    @Override
    public void finish() {
        super.finish();
        LogUtil.dwithLine("finish!!!");
        // Applied after super.finish so the exit uses the SDK's own animations.
        overridePendingTransition(ResourceUtil.getAnimId(this, "ppa_activity_enter_anim"),
                ResourceUtil.getAnimId(this, "ppa_activity_exit_anim"));
    }


    public void finishActivity() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results on to ScreenShotUtil, which made the request.
        ScreenShotUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //按索引获取已有的UserBaseView，没有则创建并加入布局
    private UserBaseView getViewFromIndex(UserViewEnum index) {
        UserBaseView result = null;
        // The loop scans the whole list and keeps the last match.
        for (UserBaseView view : mUserViews) {
            if (view.getViewIndex() == index) {
                result = view;
            }
        }

        if (result == null) {
            switch (index) {
                case LoginView:
                    result = new LoginView(this);
                    break;
                case RealNameView:
                    result = new RealnameView(this);
                    break;
                case RegisterQuickView:
                    result = new RegisterQuickView(this);
                    break;
                case RegisterPhoneView:
                    result = new RegisterPhoneView(this);
                    break;
                case SetPasswordView:
                    result = new SetPasswordView(this);
                    break;
                case FindPasswordView:
                    result = new FindPasswordView(this);
                default:
                    break;

            }

            mUserViews.add(result);
            // Each panel is centred at its own wrapped size, and all panels share the one parent
            // layout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            result.setLayoutParams(layoutParams);//设置布局参数。
            mRelativeLayout.addView(result);
        }
        return result;
    }

    //设置显示隐藏
    private void setLayout(UserBaseView baseView) {
        // Only the panel equal to mCurrentView is hidden; if it is the same panel as baseView, the
        // next line shows it again.
        for (UserBaseView view : mUserViews) {
            if(view.getViewIndex() == mCurrentView)
                view.setVisibility(View.INVISIBLE);
        }

        baseView.setVisibility(View.VISIBLE);
        mCurrentView = baseView.getViewIndex();
    }

    /**
     * 移除界面的所有的view
     */
    private void removeAllViews() {
        for (UserBaseView baseview : mUserViews) {
            // Gives each panel its onDestroy hook before the list is dropped.
            baseview.onDestroy();
        }
        mUserViews.clear();
        mUserViews = null;
    }

    /**
     * handleMessage adds nothing beyond Handler's default.
     */
    static class UserActivityHandler extends Handler {

        WeakReference<UserActivity> userActivityWeakReference;

        UserActivityHandler(UserActivity userActivity) {
            this.userActivityWeakReference = new WeakReference<UserActivity>(userActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

}
