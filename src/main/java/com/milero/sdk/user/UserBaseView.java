/*
 * Base class for the panels UserActivity shows. Each constructor stores the context and then calls
 * the subclass's initView and initData, so those run before the subclass's own constructor body
 * and field initialisers. Resources are looked up by name through ResourceUtil. finish and
 * getIntent assume mContext is the hosting UserActivity. Panels report back through the
 * UserViewListener set by setOnAppViewCliListener and receive input through setData.
 */
package com.milero.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ResourceUtil;

public abstract class UserBaseView extends LinearLayout {

    protected View mView;
    protected Context mContext;
    protected Object mData;
    protected UserViewListener mListener;

    /**
     * Time of the last isDoubleClick call; 0 at first, so the first click never counts as a
     * double.
     */
    private long startClickTime = 0;

    public UserBaseView(Context context) {
        super(context);
        mContext = context;
        initView(context, null);
        initData();
    }

    public UserBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context, attrs);
        initData();
    }

    public UserBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mData = null;
        initView(context, attrs);
        initData();
    }

    public void onStart() {
    }

    /**
     * Example: calls at t and t+300 ms make the second return true; a call at t+500 returns false.
     * Each call stores its own time, so a third click within 400 ms of the second also counts.
     */
    public boolean isDoubleClick() {
        boolean isDoubleClick = false;
        long clickTime = System.currentTimeMillis();
        long interval = clickTime - startClickTime;
        startClickTime = clickTime;
        if (interval < 400) {
            LogUtil.dwithLine("快速点击了两次...");
            isDoubleClick = true;
        }


        return isDoubleClick;
    }

    public abstract void initView(Context context, AttributeSet attrs);

    public abstract void setView();

    public abstract void initData();

    public abstract UserViewEnum getViewIndex();


    /**
     * 便于重写 获取布局View
     */
    protected View createView(String layout) {
        // Inflating with this as root attaches the layout to the panel and returns the panel
        // itself, not the inflated child.
        return LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, layout), this);
    }

    /**
     * 关闭本页
     */
    protected void finish() {
        ((Activity) mContext).finish();
    }


    protected <T extends View> T findViewId(String idName) {
        return findViewById(ResourceUtil.getId(mContext, idName));
    }

    protected int getViewId(String resName) {
        return ResourceUtil.getId(mContext, resName);
    }

    public void setOnAppViewCliListener(UserViewListener listener) {
        mListener = listener;
    }

    protected void setTitle(String title) {
        ((TextView) findViewId("tv_login_title")).setText(title);
    }

    protected TextView getTitleTextView() {
        return (TextView) findViewId("tv_login_title");
    }

    public void onDestroy() {

    }

    public void loginSuccess(Object obj, boolean isFirsrLogin) {
    }

    public void loginSuccess(Object obj) {
        // Defaults isFirsrLogin to true.
        loginSuccess(obj, true);
    }

    /**
     * 获取传递过来的Intent
     */
    protected Intent getIntent() {
        // Casts the context, so the panel must live in a UserActivity.
        return ((UserActivity) mContext).getIntent();
    }

    public void setData(Object o) {
        mData = o;
    }

    protected void setViewHeight(int height) {

    }


}
