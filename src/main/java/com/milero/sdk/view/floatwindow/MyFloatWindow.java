/*
 * A singleton dialog floats over the host Activity and shows either a personal-function list or an
 * activity list in one ListView. Tapping a row loads that row's link into an embedded WebView. The
 * current list mode is kept in the ListView tag, and handleTopIconVisibility switches the header
 * icons, title and web container among four page states named by string constants. The web client,
 * chrome client and JS interface are handed this dialog and call back through IMyFloatWindow
 * methods such as setTitle, goBackFunc, hideWebPageByJs and isNeedToClearHistory. get builds the
 * instance once, and remove destroys the WebView, releases the keyboard listener and clears the
 * instance so the next get builds a new one.
 */
package com.milero.sdk.view.floatwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.milero.sdk.bean.ActivityItem;
import com.milero.sdk.bean.PersonalItem;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.util.KeybordListener;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.SystemUtils;
import com.milero.sdk.view.ActivityListAdapter;
import com.milero.sdk.view.PersonalListAdapter;
import com.milero.sdk.view.dialog.InvalidLoginDialog;

import java.io.File;
import java.util.List;

public class MyFloatWindow extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener,IMyFloatWindow {
    private ImageView ivBack, ivLogo, ivClose, ivSet;
    private TextView tvAccount, tvTitle;
    private ListView lvDatas;
    /**
     * Inflated only by the one-argument constructor; the themed constructor skips inflation and
     * init, so with it this and every view field stay null.
     */
    private View rootLayoutView;
    private Context mContext;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private MyWebViewClient mMyWebViewClient;
    private FrameLayout flClose, flSet, webViewContainer, fl_back;
    /**
     * True while no web page is shown: webViewLoadUrl clears it and hideWebPage sets it, and
     * isNeedToClearHistory returns true whenever it is set.
     */
    private boolean isWebPageHide = true;
    /**
     * Stays false until the first displayWindow call, so the first show does not repeat the list
     * setup that init already did; remove resets it.
     */
    private boolean haveCreated = false;
    /**
     * Set when the close button switches from the personal page to the activity list;
     * isNeedToClearHistory consumes it once, returning true and clearing it.
     */
    private boolean personalPageChangeToActivity = false;
    private View footView;
    private List<PersonalItem> personInfoList;
    private List<ActivityItem> activityInfoList;
    /**
     * Shared instance that get builds and remove clears.
     */
    private static MyFloatWindow INSTANCE;
    /**
     * Values stored in the lvDatas tag to record which list the dialog is showing.
     */
    private static final int IS_SHOWING_PERSONAL_UI = 0;
    private static final int IS_SHOWING_ACTIVITY_UI = 1;
    /**
     * Page-state keys that handleTopIconVisibility compares with equals; only which constant is
     * passed matters to the code.
     */
    private static final String SHOWING_PERSONAL_LIST_PAGE = "正在显示个人列表页";
    private static final String SHOWING_ACTIVITY_LIST_PAGE = "正在显示活动列表页";
    private static final String SHOWING_ACTIVITY_WEB_PAGE = "正在显示活动详情页";
    private static final String SHOWING_PERSONAL_DETAIL_PAGE = "正在显示个人功能详情页";

    // 定义一个接口 供发布输入内容时的回调
    private interface OnWebviewCallback {
         /**
          * Receives soft-keyboard text and hardware key events from WebviewInputConnection before
          * the base connection applies them.
          */
         void onCommitText(CharSequence text, int newCursorPosition);
         void onKeyEvent(KeyEvent event);
    }

    /**
     * WebView that asks the keyboard for plain text input with a Done action before delegating to
     * WebView's own input connection.
     */
    private class MyWebview extends WebView {
        public MyWebview(Context context) {
            super(context);
        }
        public MyWebview(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
            // IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening its fullscreen edit box in
            // landscape, which would otherwise cover the dialog.
            outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE;
            return super.onCreateInputConnection(outAttrs);
        }
    }

    /**
     * Forwards committed text and key events to the callback first, then lets BaseInputConnection
     * handle them and returns the base result.
     */
    private class WebviewInputConnection extends BaseInputConnection {
        private OnWebviewCallback mCallback;
        public WebviewInputConnection(View targetView, boolean fullEditor,  OnWebviewCallback callback) {
            super(targetView, fullEditor);
            mCallback = callback;
        }
        // 发布软键盘输入事件
        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // The callback is required here; the connection has no null check before calling it.
            mCallback.onCommitText(text, newCursorPosition);
            return super.commitText(text, newCursorPosition);
        }

        @Override
        public Handler getHandler() {
            return super.getHandler();
        }

        /**
         * 发布硬键盘输入事件
         */
        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            mCallback.onKeyEvent(event);
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    /**
     * setContentView must run before init, because every findView call searches rootLayoutView.
     * The style and layout are looked up by name through ResourceUtil.
     */
    public MyFloatWindow(@NonNull Context context) {
        super(context, ResourceUtil.getStyleId(context, "floatDialog"));
        mContext = context;
        rootLayoutView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "ppa_my_float_window_layout"), null);
        setContentView(rootLayoutView);
        init();
    }

    public MyFloatWindow(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Double-checked creation: only the context from the first call is kept, and later arguments
     * are ignored until remove clears INSTANCE. That context must be an Activity, because
     * initWebView and relogin cast it.
     */
    public static MyFloatWindow get(Context mcontext) {
        if (INSTANCE == null) {
            synchronized (MyFloatWindow.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MyFloatWindow(mcontext);
                }
            }
        }
        return INSTANCE;
    }

    public void remove() {
        LogUtil.d("remove my Personal window");
        // Checks the static INSTANCE rather than this, so a second remove call on the same object
        // does nothing.
        if (INSTANCE != null) {
            if (isShowing()) {
                this.dismiss();
            }
            haveCreated = false;
            // onDismiss reads this field to decide whether to show the SDK float view again.
            mContext = null;
            webviewRelease();
            KeybordListener.release();
            INSTANCE = null;
        }
    }

    public void displayWindow() {
        // On a later show in activity mode with no cached activity data, the list request is
        // repeated. The first show is skipped because init has already built the list.
        if (haveCreated && isShowingActivityUI() && isListEmpty(activityInfoList)) {
            initActivityUIInfo();
        }
        haveCreated = true;
        show();
    }

    public void hideWindow() {
        dismiss();
    }

    @Override
    public void updateAccountView() {
        // Posted to tvAccount so the text and adapter change run on the UI thread. Only the
        // adapter is replaced; the click listener, footer and tag are left as they are.
        tvAccount.post(new Runnable() {
            @Override
            public void run() {
                tvAccount.setText(AccountManager.get().getCurrentUserName());
                personInfoList = Datas.generatePersonalList();
                lvDatas.setAdapter(new PersonalListAdapter(mContext, personInfoList));
            }
        });
    }

    @Override
    public void relogin() {
        // getMainThreadHandler makes a new main-looper Handler on each call, so this runs on the
        // UI thread whatever thread calls relogin.
        getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                new InvalidLoginDialog((Activity) mContext).show();
            }
        });
    }

    @Override
    public void logout() {
        getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                // Dismisses first, then asks the SDK to log out, in one main-thread task.
                MyFloatWindow.this.dismiss();
                YPSdk.get().logout();
            }
        });
    }

    @Override
    public void setTitle(final String title) {
        tvTitle.post(new Runnable() {
            @Override
            public void run() {
                tvTitle.setText(title);
            }
        });
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void goBackFunc() {
        // If the WebView has history it steps back; otherwise it leaves the web page and restores
        // the list header for the current mode.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    // goBack does not update the URL at once, so after 100 ms the URL is checked.
                    // Landing on about:blank means the user has reached the blank page that
                    // hideWebPage loads.
                    mWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.dwithLine("webview current url is %s", mWebView.getUrl());
                            if (mWebView.getUrl().contains("about:blank")) {
                                hideWebPageWhenContainBlankPage();
                            }
                        }
                    }, 100);
                } else {
                    // The soft keyboard is hidden only when leaving a personal detail page.
                    if (!isShowingActivityUI()) {
                        hideSoftKeyBord();
                    }
                    hideWebPage();
                    handleTopIconVisibility(isShowingActivityUI() ? SHOWING_ACTIVITY_LIST_PAGE : SHOWING_PERSONAL_LIST_PAGE);
                }
            }
        });
    }

    /**
     * Acts only in activity mode, so the ternary below always picks the activity list state. It
     * restores the half-width window and tells the web client to clear history, but it does not
     * set isWebPageHide.
     */
    private void hideWebPageWhenContainBlankPage() {
        if (isShowingActivityUI()) {
            resetDialogWH(false);
            mMyWebViewClient.setActivityPageNeedToClearHis(true);
            handleTopIconVisibility(isShowingActivityUI() ? SHOWING_ACTIVITY_LIST_PAGE : SHOWING_PERSONAL_LIST_PAGE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Registered in init; after remove has cleared mContext, dismissal no longer brings back
        // the SDK float view.
        if (mContext != null)
            YPSdk.get().showFloatView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // View ids are resolved by name through ResourceUtil on every click.
        if (id == getId("fl_back")) {
            goBackFunc();
        } else if (id == getId("fl_close")) {
            // isHasActivitiesUI returns false, so close always takes the else branch: it blanks
            // the web page, rebuilds the personal list and dismisses.
            if (isHasActivitiesUI()) {
                personalPageChangeToActivity = true;
                closePersonalPage();
            } else {
                hideWebPage();
                initPersonUIInfo();
                this.dismiss();
            }
        } else if (id == getId("fl_set")) {
            // The settings button returns to the personal list without dismissing the dialog.
            hideWebPage();
            initPersonUIInfo();
        }
    }

    private void init() {
        // Views come first, because the list setup, dialog sizing and WebView setup all use fields
        // that initView fills. isHasActivitiesUI returns false, so init always builds the personal
        // list.
        initView();
        if (isHasActivitiesUI())
            initActivityUIInfo();
        else
            initPersonUIInfo();
        initDialogParams();
        initWebView();
        setOnDismissListener(this);
    }

    private void initView() {
        ivBack = (ImageView) findView("iv_back");
        fl_back = (FrameLayout) findView("fl_back");
        ivLogo = (ImageView) findView("iv_logo");
        tvAccount = (TextView) findView("tv_account");
        tvTitle = (TextView) findView("tv_title");
        ivClose = (ImageView) findView("iv_close");
        flClose = (FrameLayout) findView("fl_close");
        ivSet = (ImageView) findView("iv_set");
        flSet = (FrameLayout) findView("fl_set");
        lvDatas = (ListView) findView("lv_datas");
        webViewContainer = (FrameLayout) findView("webview_container");
        fl_back.setOnClickListener(this);
        flClose.setOnClickListener(this);
        flSet.setOnClickListener(this);
    }

    private void initPersonUIInfo() {
        // Without a user it returns before the tag, click listener and header are set, so
        // isShowingActivityUI reads false.
        if (AccountManager.get().getUser() == null) {
            LogUtil.e("Get UserInfo is null When open Personal Page");
            return;
        }
        personInfoList = Datas.generatePersonalList();
        lvDatas.setAdapter(new PersonalListAdapter(mContext, personInfoList));
        // The footer is inflated and added only once. Later calls reuse the one already attached.
        if (lvDatas.getFooterViewsCount() == 0) {
            footView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "ppa_float_window_personal_foot"), null);
            lvDatas.addFooterView(footView);
        }
        lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isListEmpty(personInfoList)) {
                    LogUtil.e("PersonalInfo List data is empty");
                    return;
                }
                // The footer row's position equals the item count and is ignored here. For
                // example, with three items, positions 0 to 2 load links and the tap on position 3
                // returns.
                if (position >= Datas.generatePersonalList().size()) return;
                String url = personInfoList.get(position).getUrlLink();
                webViewLoadUrl(url);
            }
        });
        lvDatas.setDividerHeight(3);
        lvDatas.setTag(IS_SHOWING_PERSONAL_UI);
        handleTopIconVisibility(SHOWING_PERSONAL_LIST_PAGE);
    }

    private boolean isHasActivitiesUI() {
        // Always false, so every caller takes its personal-list branch.
        return false;
    }
    private void initActivityUIInfo() {
        LogUtil.dwithLine(" initActivityUIInfo ");
        if (AccountManager.get().getUser() == null) {
            LogUtil.e("Get UserInfo is null When open Activities Page");
            return;
        }
        tvAccount.setText(AccountManager.get().getCurrentUserName());
        // A cached activity list is reused. Otherwise it is requested, and until the callback
        // runs, lvDatas keeps its previous adapter and any tap finds the list empty and returns.
        if (!isListEmpty(activityInfoList)) {
            lvDatas.setAdapter(new ActivityListAdapter(mContext, activityInfoList));
        } else {
            Datas.requestActivityList(mContext, new Datas.OnActivityListCallback() {
                @Override
                public void onActivityListResult(List<ActivityItem> activityList) {
                    activityInfoList = activityList;
                    lvDatas.setAdapter(new ActivityListAdapter(mContext, activityInfoList));
                }
            });
        }
        lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isListEmpty(activityInfoList)) {
                    LogUtil.e("ActivityInfo List data is empty");
                    return;
                }
                String url = activityInfoList.get(position).getLinkUrl();
                webViewLoadUrl(url);
                // Each item sets the window width: full screen width if the item is full-screen,
                // half width otherwise (landscape only).
                resetDialogWH(activityInfoList.get(position).isFullScreen());
            }
        });
        // The personal footer is removed in activity mode; footView is the one added by
        // initPersonUIInfo.
        if (lvDatas.getFooterViewsCount() > 0) {
            lvDatas.removeFooterView(footView);
        }
        lvDatas.setTag(IS_SHOWING_ACTIVITY_UI);
        handleTopIconVisibility(SHOWING_ACTIVITY_LIST_PAGE);
    }

    private void initWebView() {
        mWebView = new MyWebview(mContext);
        // While the web container is visible, the dialog height follows the target view height
        // reported by the keyboard listener, and the width becomes WRAP_CONTENT.
        KeybordListener.getInstance((Activity) mContext,mWebView, new KeybordListener.OnKeyboardHeightListener() {
            @Override
            public void keyboardHeight(int keyboradHeight, int targetViewHeight) {
                if (webViewContainer.getVisibility() == View.VISIBLE) {
                    setDialogAttrWH(WindowManager.LayoutParams.WRAP_CONTENT, targetViewHeight);
                }
            }
        });
        // Must run before MyWebViewClient is built below, because that constructor receives
        // mProgressBar and would otherwise get null.
        createCenterPb(webViewContainer.getContext());
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Turns off Safe Browsing URL checks on API 26 and above, where the setting exists.
            mWebView.getSettings().setSafeBrowsingEnabled(false);
        }

        // 显示垂直滚动条
        mWebView.setVerticalScrollBarEnabled(true);
        // 不显示水平滚动条
        mWebView.setHorizontalScrollBarEnabled(false);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // cache
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE loads every page from the network instead of the HTTP cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.getSettings().setDomStorageEnabled(true);

        mMyWebViewClient = new MyWebViewClient(this, this, mProgressBar);
        mWebView.setWebViewClient(mMyWebViewClient);
        mWebView.setWebChromeClient(new MyWebChromeClient(this));
        // Page scripts reach MyJsInterfaceIpml under the global name jsContent.
        mWebView.addJavascriptInterface(new MyJsInterfaceIpml(this), "jsContent");
        webViewContainer.addView(mWebView);
        // Added after the WebView so the centered spinner draws on top of it.
        webViewContainer.addView(mProgressBar);
    }

    private void createCenterPb(Context context) {
        mProgressBar = new ProgressBar(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mProgressBar.setLayoutParams(layoutParams);
    }

    private int getWindowWidth() {
        boolean isLanscape = YPSdk.get().getAppInfo().isLanscape();
        // In landscape the window is half the app screen width and full height; in portrait it is
        // full width and half height. For example, a 1920-pixel landscape width gives 960.
        return isLanscape ? SystemUtils.getAppScreenWidth(mContext) / 2 : WindowManager.LayoutParams.MATCH_PARENT;
    }

    private int getWindowHeight() {
        boolean isLanscape = YPSdk.get().getAppInfo().isLanscape();
        return isLanscape ? WindowManager.LayoutParams.MATCH_PARENT : SystemUtils.getAppScreenHeight(mContext) / 2;
    }

    private void initDialogParams() {
        boolean isLanscape = YPSdk.get().getAppInfo().isLanscape();
        if (isLanscape) {
            // Landscape anchors the window to the top-left; portrait puts it at the bottom.
            getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
        } else {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        // Removing the decor padding makes the content fill exactly the size set through
        // setDialogAttrWH.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setWindowAnimations(ResourceUtil.getStyleId(mContext, "ppa_personal_window_anim"));
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
        setCanceledOnTouchOutside(true);
        setDialogAttrWH(getWindowWidth(), getWindowHeight());
    }

    // in landscape, use the full screen width for full-screen pages, otherwise half of it
    private void resetDialogWH(boolean isFullScreen) {
        boolean isLanscape = YPSdk.get().getAppInfo().isLanscape();
        if (isLanscape)
            setDialogAttrWH(isFullScreen ? SystemUtils.getAppScreenWidth(mContext) :
                    SystemUtils.getAppScreenWidth(mContext) / 2, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private void setDialogAttrWH(int Width, int Height) {
        // Width and height are written into the window's current attributes and applied at once
        // through setAttributes.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = Width;
        layoutParams.height = Height;
        getWindow().setAttributes(layoutParams);
    }

    private void webViewLoadUrl(String url) {
        // Cleared before loading, so isNeedToClearHistory checks the URL during this load instead
        // of returning true early.
        isWebPageHide = false;
        if (mWebView != null) {
            mWebView.loadUrl(url);
            mWebView.clearFocus();
        }
        // The detail states make the web container and back button visible and hide the list
        // header items.
        handleTopIconVisibility(isShowingActivityUI() ? SHOWING_ACTIVITY_WEB_PAGE : SHOWING_PERSONAL_DETAIL_PAGE);
    }

    @Override
    public void hideWebPageByJs() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Steps back through the history before blanking the page, then restores the list
                // header.
                while (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                hideWebPage();
                handleTopIconVisibility(isShowingActivityUI() ? SHOWING_ACTIVITY_LIST_PAGE : SHOWING_PERSONAL_LIST_PAGE);
            }
        });
    }

    /**
     * Marks the page hidden, resets the width in activity mode and blanks the WebView. The
     * container itself is hidden by the handleTopIconVisibility call that callers make afterwards.
     */
    private void hideWebPage() {
        isWebPageHide = true;
        if (isShowingActivityUI()) {
            resetDialogWH(false);
            mMyWebViewClient.setActivityPageNeedToClearHis(true);
        }
        // Restores the fixed default title that the web chrome may have replaced.
        tvTitle.setText("示例游戏");
        // Loading empty data with a null base URL leaves the WebView on about:blank, which
        // goBackFunc checks for.
        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        mWebView.clearHistory();
    }

    /**
     * Deletes all Web Storage data and cookies, then recursively deletes the app cache directory.
     */
    public void clearWebViewCache() {
        //清理Webview缓存数据
        WebStorage.getInstance().deleteAllData();
        // CookieSyncManager needs createInstance before getInstance can be used in the
        // pre-Lollipop branch below.
        CookieSyncManager.createInstance(mContext.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // From API 21, cookie changes are persisted with flush; older versions sync through
        // CookieSyncManager.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        }else{
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
        File file = mContext.getApplicationContext().getCacheDir().getAbsoluteFile();
        deleteFile(file);
    }
    /**
     * Deletes depth-first, so each directory is empty before its own delete. For example,
     * cache/a/b.txt is removed before a, and a before cache. Results of delete are not checked.
     */
    public void deleteFile(File file) {
        Log.i("TAG", "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Log.e("TAG", "delete file no exists " + file.getAbsolutePath());
        }
    }

    private void hideSoftKeyBord() {
        InputMethodManager inputManager =
                (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the WebView's window token; HIDE_NOT_ALWAYS leaves a keyboard that the user opened
        // explicitly.
        inputManager.hideSoftInputFromWindow(mWebView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void closePersonalPage() {
        hideWebPage();
        initActivityUIInfo();
    }

    /**
     * Pauses and destroys the WebView, then detaches it from the container. The field is set to
     * null only when the container exists.
     */
    private void webviewRelease() {
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.destroy();
        }
        if (webViewContainer != null) {
            webViewContainer.removeView(mWebView);
            mWebView = null;
        }
    }

    /**
     * Returns true when the page is hidden, when the personal-to-activity switch flag is pending,
     * or when there is no URL. Otherwise it returns true only if the page's original URL equals
     * one of the current mode's list links.
     */
    @Override
    public boolean isNeedToClearHistory() {
        if (isWebPageHide) LogUtil.d("isNeedToClearHistory WebPage is hide");
        else {
            if (personalPageChangeToActivity) {
                personalPageChangeToActivity = false;
                return true;
            }
            // getOriginalUrl is the URL before any redirects. For example, a personal row link
            // that redirects still counts as that row's page, while a page reached from a link
            // inside it gives false.
            String currentUrl = mWebView.getOriginalUrl();
            if (TextUtils.isEmpty(currentUrl))
                LogUtil.d("isNeedToClearHistory url is null");
            else {
                LogUtil.d("isNeedToClearHistory currentUrl = %s", currentUrl);
                if (isShowingActivityUI()) {
                    if (isActivityDataUrl(currentUrl)) {
                        LogUtil.d("isNeedToClearHistory is activity page");
                        return true;
                    }
                } else if (isShowPersonalPage(currentUrl)) {
                    LogUtil.d("isNeedToClearHistory is personal page");
                    return true;
                }
                LogUtil.d("isNeedToClearHistory is not page");
                return false;
            }
        }
        return true;
    }

    /**
     * The tag is set by the two UI-info methods after their user check; without a user it stays
     * null, which reads as not showing the activity list.
     */
    private boolean isShowingActivityUI() {
        if (lvDatas != null) {
            return Integer.valueOf(IS_SHOWING_ACTIVITY_UI).equals(lvDatas.getTag());
        }
        return false;
    }

    /**
     * Activity list shows logo, account and settings. Activity web shows settings, title, back and
     * the web container. Personal list shows close and title. Personal detail shows close, title,
     * back and the web container.
     */
    private void handleTopIconVisibility(String currentPage) {
        setViewVisibility(ivLogo, currentPage.equals(SHOWING_ACTIVITY_LIST_PAGE));
        setViewVisibility(tvAccount, currentPage.equals(SHOWING_ACTIVITY_LIST_PAGE));
        setViewVisibility(flSet, currentPage.equals(SHOWING_ACTIVITY_LIST_PAGE) || currentPage.equals(SHOWING_ACTIVITY_WEB_PAGE));
        setViewVisibility(flClose, currentPage.equals(SHOWING_PERSONAL_LIST_PAGE) || currentPage.equals(SHOWING_PERSONAL_DETAIL_PAGE));
        setViewVisibility(tvTitle, !currentPage.equals(SHOWING_ACTIVITY_LIST_PAGE));
        setViewVisibility(fl_back, currentPage.equals(SHOWING_ACTIVITY_WEB_PAGE) || currentPage.equals(SHOWING_PERSONAL_DETAIL_PAGE));
        setViewVisibility(webViewContainer, currentPage.equals(SHOWING_ACTIVITY_WEB_PAGE) || currentPage.equals(SHOWING_PERSONAL_DETAIL_PAGE));
    }

    private boolean isActivityDataUrl(String currentUrl) {
        // Exact string match against each activity item's link.
        for (ActivityItem activityItem : activityInfoList)
            if (currentUrl.equals(activityItem.getLinkUrl())) return true;
        return false;
    }

    private boolean isShowPersonalPage(String currentUrl) {
        // Exact string match against each personal item's link.
        for (PersonalItem personalItem : personInfoList)
            if (currentUrl.equals(personalItem.getUrlLink()))
                return true;
        return false;
    }

    private void setViewVisibility(View view, boolean isShow) {
        view.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private boolean isListEmpty(List list) {
        // Treats null and zero-size lists alike.
        return list == null || list.size() == 0;
    }

    private <T extends View> T findView(String id){
        // Thrown explicitly when the view was built with the themed constructor, which never
        // inflates the layout.
        if (rootLayoutView == null){
            throw new NullPointerException("MyFloatWindow RootLayoutView is null");
        }

        return rootLayoutView.findViewById(getId(id));
    }

    private int getId(String name) {
        return ResourceUtil.getId(mContext, name);
    }

    private Handler getMainThreadHandler() {
        // A new Handler bound to the main looper on every call.
        return new Handler(Looper.getMainLooper());
    }

}
