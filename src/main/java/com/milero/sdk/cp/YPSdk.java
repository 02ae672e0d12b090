/*
 * A singleton SDK facade that a game's activity drives through its calls and lifecycle callbacks.
 * initSdk must run first: it stores the activity that almost every later call uses, reads the app
 * id and key from manifest meta-data into an AppInfo, and reports success or failure to the
 * listener. It then fetches server config and resends any pending order report. login, pay and
 * quit open the SDK's activities and dialogs, and the floating ball is built on demand and can be
 * toggled by shaking the device. Lifecycle calls start and stop a timer in a bound service and
 * forward to AppLog. Pending orders stored in DBOrder are checked against PAY_CHECK, and retries
 * are posted as delayed messages to a main-looper handler.
 */
package com.milero.sdk.cp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.milero.sdk.YPApp;
import com.milero.sdk.bean.AppConfigInfo;
import com.milero.sdk.bean.AppInfo;
import com.milero.sdk.bean.CheckindulgeRequestInfo;
import com.milero.sdk.bean.CommonRequestInfo;
import com.milero.sdk.bean.ExtensionInfo;
import com.milero.sdk.bean.InitRequestInfo;
import com.milero.sdk.bean.LogRequestInfo;
import com.milero.sdk.bean.Payinfo;
import com.milero.sdk.bean.RoleInfo;
import com.milero.sdk.bean.ThirdPartInfo;
import com.milero.sdk.config.HttpConstants;
import com.milero.sdk.cp.listener.YPSdkListener;
import com.milero.sdk.db.DBAccount;
import com.milero.sdk.db.DBOrder;
import com.milero.sdk.lib.nohttp.rest.Response;
import com.milero.sdk.listener.HttpListener;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.manager.InstallGameManager;
import com.milero.sdk.manager.LoginManager;
import com.milero.sdk.net.RequestHelper;
import com.milero.sdk.pay.PayActivity;
import com.milero.sdk.services.GameTimeService;
import com.milero.sdk.services.RefreshTokenService;
import com.milero.sdk.user.UserActivity;
import com.milero.sdk.user.UserViewEnum;
import com.milero.sdk.user.VerifyRealnameDialog;
import com.milero.sdk.util.ConfigUtil;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.ShakeManager;
import com.milero.sdk.util.SharePrefUtil;
import com.milero.sdk.util.SystemUtils;
import com.milero.sdk.util.ToastUtil;
import com.milero.sdk.view.dialog.CommonDialog;
import com.milero.sdk.view.dialog.FangchenmiDialog;
import com.milero.sdk.view.dialog.UpdateDialog;
import com.milero.sdk.view.floatview.MyFloatView;
import com.milero.sdk.view.popview.MarqueePopView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Many calls (login, pay, update, the float-ball methods) read mActivity, which only onCreate
 * sets, so initSdk (which calls onCreate) has to run before them.
 */
public class YPSdk {

    /**
     * Created lazily by get() and never reset, so every caller shares the same state.
     */
    private static YPSdk instance = null;
    /**
     * Becomes true only when both the app id and the app key are non-empty; login refuses to open
     * while it is false, and initSdk skips checkOrder.
     */
    private boolean isInitSuccess;
    private Activity mActivity;
    private YPSdkListener mYPSdkListener;
    private AppInfo appInfo;
    /**
     * Stays null until addMyFloatViewToWindow runs; removeFloatView sets it back to null so the
     * next add builds a fresh view.
     */
    private MyFloatView mMyFloatView;
    private ShakeManager mShakeManager;
    private UpdateDialog updateView;

    /**
     * Binder from the bound timer service. It is null before onServiceConnected, after a
     * disconnect and after destroyTimeService, and start/stop calls do nothing while it is null.
     */
    private GameTimeService.IGameTimeService gameTimeService;
    /**
     * Non-null from createTimeService until destroyTimeService. Its presence, not gameTimeService,
     * decides whether an unbind is needed.
     */
    private GameTimeServiceConnection mGameTimeServiceConnection;
    private ThirdPartInfo thirdPartInfo;
    public RoleInfo mRoleInfo;
    public ExtensionInfo extensionInfo;
    private boolean isLogin = false;
    /**
     * Guard so that initJrtt calls AppLog.init at most once for this instance.
     */
    private boolean isInitJrtt = false;
    /**
     * Both initJrtt and the OAID callback call logStart; this flag lets only the first of them
     * send the start log.
     */
    private boolean isLogStart = false;
    /**
     * Holds the order between pay() and the asynchronous indulge check, because _startPay reads
     * this field rather than a parameter.
     */
    private Payinfo mPayinfo;

    /**
     * Created lazily by getHandler. checkPayDelay uses the field directly, so it relies on
     * getHandler having run first, as initSdk does.
     */
    private YPSdkHandler mYingpaiSdkHandler;
    /**
     * Message codes dispatched in YPSdkHandler.handleMessage; they are public so other classes can
     * post them to getHandler().
     */
    public static int HANDLER_CODE_SHOW_SUCCESS_VIEW = 4097;
    public static int HANDLER_CODE_SHOW_MARQUEEVIEW = 4098;
    public static int HANDLER_CODE_REQUEST_PERMISSION = 4099;
    public static int HANDLER_CODE_SHOW_TOAST = 4100;
    public static int HANDLER_CODE_SHOW_TOAST_YOUKE = 4101;
    public static int HANDLER_CODE_SHOW_CHECK_ORDER = 4102;
    public static int HANDLER_CODE_SHOW_CHECK_ORDER_IMMEDIATELY = 4103;

    private YPSdk() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized YPSdk get() {
        if (instance == null) {
            instance = new YPSdk();
        }

        return instance;
    }

    public void setYPSdkListener(YPSdkListener listener) {
        mYPSdkListener = listener;
    }

    public YPSdkListener getYPSdkListener() {
        return mYPSdkListener;
    }

    /**
     * 初始化cp对接的appid/appkey等参数
     *
     * @param activity
     * @param landscape
     */
    public void initSdk(final Activity activity, boolean landscape) {
        // This has to come before getHandler, which builds the handler around the stored activity.
        this.onCreate(activity);
        setUserNontchArea(activity);

        this.extensionInfo = extensionInfo;

        // 初始化处理handler
        YPSdkHandler handler = getHandler();
        // 界面初始化延时申请权限
        handler.sendEmptyMessageAtTime(HANDLER_CODE_REQUEST_PERMISSION, 2 * 1000);

        // Reset before reading meta-data. If getApplicationInfo throws NameNotFoundException, the
        // flag stays false and the listener receives CODE_FAIL.
        isInitSuccess = false;

        // 账号数据库实例
        DBAccount dbAccount = new DBAccount(activity);
        // The account database is registered before any login, because login() asks AccountManager
        // for the saved accounts.
        AccountManager.get().setDbAccount(dbAccount);

        // 初始化sdk
        try {
            // GET_META_DATA is needed for metaData to be filled in.
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // A missing entry reads as empty, so the check below refuses it.
            String appId = applicationInfo.metaData.get("s_appid") == null ? "" : "" + applicationInfo.metaData.get("s_appid");
            String appKey = applicationInfo.metaData.get("s_appkey") == null ? "" : "" + applicationInfo.metaData.get("s_appkey");
            // There is no null check here, so a missing s_adid becomes the four-character text
            // "null" through string concatenation.
            String adid = "" + applicationInfo.metaData.get("s_adid");
            // In debug mode both values are replaced by fixed placeholders, so the emptiness check
            // below passes whatever the manifest holds.
            if (HttpConstants.isDebug()) {
                appId = "YOUR_APP_ID";
                appKey = "YOUR_APP_KEY";
            }

            // If either value is empty, a toast is shown and initialization fails; appInfo is not
            // created.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                ToastUtil.show(activity, "未配置gameid，或者gamekey");
                isInitSuccess = false;
            } else {
                isInitSuccess = true;
                // AppInfo keeps the landscape flag, the adid and two fixed version strings
                // alongside the credentials.
                this.appInfo = new AppInfo(appId, appKey, landscape, "1.0.6", adid, "1.0.13");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The OAID lookup finishes asynchronously, and its callback may send the start log later.
        setOaid();

        // 清空上次启动游戏的时间
        SharePrefUtil.putLong("key_start_game_time", 0);

        // The listener is called directly with no null check, so setYPSdkListener must be called
        // before initSdk. This callback fires before the config request below returns.
        if (isInitSuccess) {
            mYPSdkListener.onInit(YPCode.CODE_SUCCESS);
        } else {
            mYPSdkListener.onInit(YPCode.CODE_FAIL);
        }

        // 初始化后置动作，获取接口配置信息
        Map<String, Object> map = InitRequestInfo.buildParames(activity);
        // The config request is sent even when init failed; its result is stored only if appInfo
        // exists.
        RequestHelper.createInitRequest(activity, map, "", new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                final JSONObject jsonObject = JSONObject.parseObject(response.get());
                Map<String, Object> data = jsonObject.getJSONObject("data");
                // Config is stored only when ret is 0, data is non-empty and init succeeded.
                // Otherwise the existing config is kept.
                if (null == data || data.isEmpty() || jsonObject.getInteger("ret") != 0) {
                    LogUtil.e("获取配置失败:" + response.toString());
                } else if (appInfo != null) {
                    // 保存接口配置
                    AppConfigInfo config = new AppConfigInfo();
                    config.setConfig(data);
                    appInfo.setAppConfigInfo(config);
                    LogUtil.i("获取配置成功");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A network failure only shows a toast, and appInfo keeps no server config.
                ToastUtil.show(activity, "初始化失败，请检查配置！");
            }
        });

        // 检测历史的订单上报信息 (signed with the app id, so only after a successful init)
        if (isInitSuccess) {
            // Resends the report for one stored order left over from a previous session.
            checkOrder();
        }

    }

    /**
     * 可以设置是否是debug模式
     *
     * @param isDebug
     */
    public void setIsDebug(boolean isDebug) {
        // Sets a global flag that initSdk reads for the placeholder credentials and login reads
        // for the test-server toast. It has to be called before initSdk to affect the credentials.
        HttpConstants.setIsDebug(isDebug);
    }

    private void setUserNontchArea(Activity activity) {
        // Display cutout modes exist only from API 28 (P), so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LogUtil.dwithLine("允许页面延伸到刘海区域");
            //允许页面延伸到刘海区域
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // SHORT_EDGES lets the window draw into the cutout along the short screen edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    /*************************************** 游戏内浮游球管理 s****************************************/

    /**
     * 游戏内的浮游球添加到窗口
     */
    public void addMyFloatViewToWindow() {
        // 浮游球未创建时先创建
        if (null == mMyFloatView) {
            // The ball starts at the left edge, halfway down the screen; for example, a screen
            // 1920 pixels tall gives y = 960.
            mMyFloatView = new MyFloatView(mActivity, 0, SystemUtils.getScreenHeight(mActivity) / 2, null);
        }
        // 摇一摇显示或隐藏浮游球
        if (null == mShakeManager) {
            // Created only once; later calls reuse the same listener.
            mShakeManager = new ShakeManager(mActivity);
            mShakeManager.setShakeListener(new ShakeManager.ShakeListener() {
                @Override
                public void onShake() {
                    // A shake hides the ball while it is in the layout and shows it otherwise.
                    // Both calls still pass through the isFloatViewCanuse check.
                    if (null != mMyFloatView && mMyFloatView.isShowInLayout()) {
                        hideFloatView();
                    } else {
                        showFloatView();
                    }
                }
            });
        }
        // Called on every invocation, including when the view already existed before this call.
        mMyFloatView.addToWindow();
    }

    /**
     * 移除悬浮球
     */
    public void removeFloatView() {
        // 如果开启了浮游球
        if (isFloatViewCanuse()) {
            // Nulling the field makes the next addMyFloatViewToWindow build a new view.
            mMyFloatView.removeFromWindow();
            mMyFloatView = null;
        }
    }

    /**
     * 展示悬浮球
     */
    public void showFloatView() {
        // 如果开启了浮游球
        if (isFloatViewCanuse()) {
            mMyFloatView.show();
        }
    }

    /**
     * 隐藏悬浮球
     */
    public void hideFloatView() {
        // 如果开启了浮游球
        if (isFloatViewCanuse()) {
            mMyFloatView.hide();
        }
    }

    private boolean isFloatViewCanuse() {
        // All three conditions must hold: the config enables the ball, it has been created, and it
        // is attached. Until then, show, hide and remove do nothing.
        return ConfigUtil.isShowFloatView() && null != mMyFloatView && mMyFloatView.isAttachedToWindow();
    }
    /*************************************** 游戏内浮游球管理 e**************************************/

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    /**
     * 游戏内点击了登录按钮，弹出登录窗口
     */
    public void login() {
        // Only a notice; login continues normally in debug mode.
        if (HttpConstants.isDebug()) {
            ToastUtil.show(mActivity, "YP正在使用测试服");
        }
        // This runs before the init check, so AppLog is set up and the start log sent even when
        // login is refused.
        initJrtt();
        if (!isInitSuccess){
            ToastUtil.show(mActivity, "未初始化成功");
            return;
        }else{
            // 获取账号数据库中账号列表，查看是否有账号，如果有账号则进入登录界面，没有账号则进注册界面
            List<String> accounts = AccountManager.get().getAccounts();
            // For example, one saved account opens LoginView, while an empty list opens
            // RegisterQuickView.
            if (accounts.size() > 0) {
                Intent loginIntent = UserActivity.createIntent(mActivity, UserViewEnum.LoginView);
                mActivity.startActivity(loginIntent);
            } else {
                Intent loginIntent = UserActivity.createIntent(mActivity, UserViewEnum.RegisterQuickView);
                mActivity.startActivity(loginIntent);
            }
        }

    }

    /**
     * 登出操作，游戏内点击切换账号、或者个人中心的登出按钮，清理登录信息等
     */
    public void logout() {
        // Token refresh is stopped before the logout clears the session. The ball is only hidden,
        // not removed.
        RefreshTokenService.stopRTS(mActivity);
        LoginManager.get().doLogout(mActivity);
        hideFloatView();
    }

    /**
     * 保存角色信息并创建计时服务
     * @param roleInfo
     */
    public void setRole(RoleInfo roleInfo) {
        this.mRoleInfo = roleInfo;
        // The service binds only while no binder is held, so later setRole calls just replace the
        // role.
        createTimeService(mActivity);
    }

    public void updateRoleLevel(int roleLevel){
        // Requires setRole to have run first, because mRoleInfo is otherwise null.
        mRoleInfo.setRoleLevel(roleLevel);
    }

    /**
     * CP调用拉起支付
     *
     * @param payinfo
     */
    public void pay(Payinfo payinfo) {
        // 需要检测实名认证情况
        mPayinfo = payinfo;
        // If a verification dialog was shown, no payment starts here and mPayinfo stays set.
        boolean isShow = VerifyRealnameDialog.showPayVerifyDialog(mActivity);
        if (!isShow) {
            // The order amount goes to the server so it can apply its limits before the payment
            // screen opens.
            Map<String, Object> parames = CheckindulgeRequestInfo.buildParames(mActivity, payinfo.getAmount());
            RequestHelper.checkindulge(mActivity, parames, "", new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    JSONObject jsonObject = JSONObject.parseObject(response.get());
                    // A ret of -4001 shows the anti-addiction dialog with the server message, and
                    // the payment does not start.
                    if (jsonObject.getInteger("ret") == -4001) {
                        FangchenmiDialog fangchenmiDialog = new FangchenmiDialog(mActivity, "防沉迷提醒", jsonObject.getString("msg"), 1);
                        fangchenmiDialog.show();
                    } else {
                        // Any other ret value opens the payment screen. The field is cleared only
                        // afterwards, because _startPay reads it.
                        _startPay();
                        mPayinfo = null;
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // A failed check does not block payment; the pay screen still opens.
                    _startPay();
                    mPayinfo = null;
                }
            });
        }
    }

    private void _startPay() {
        // Reads mPayinfo, so it must run before the callers clear the field.
        Intent payIntent = PayActivity.createIntent(mActivity, mPayinfo);
        mActivity.startActivity(payIntent);
        // Enter and exit animations are looked up by resource name at run time.
        mActivity.overridePendingTransition(ResourceUtil.getAnimId(mActivity, "ppa_activity_enter_anim"), ResourceUtil.getAnimId(mActivity, "ppa_activity_exit_anim"));
    }

    /**
     * 当角色游戏超时时，调用该方法，弹出提示
     */
    public void timeoutGame() {
        // Shows a fixed text; no play time is read here.
        MarqueePopView marqueePopView = new MarqueePopView(mActivity, "您今日累计游戏1小时，累计时间超过3小时，您的收益(经验，金钱)将减半。");
        marqueePopView.show();
    }

    public void update() {
        // Created and registered once, then reused on later calls.
        if (updateView == null) {
            updateView = new UpdateDialog(mActivity);
            updateView.register();
        }
        updateView.show();
    }

    /**
     * 退出游戏，弹出对话框，让玩家确认
     */
    public void quit(Activity activity) {
        // Only asks the player; onQuit reaches the listener only when the right button is pressed.
        showDialog(activity);
    }

    private void showDialog(final Activity context) {
        final CommonDialog dialog = new CommonDialog(context, "退出游戏", "是否确认退出游戏？");
        dialog.setOnLeftCliListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.setOnRightCliListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // 退出时把浮游球以及登录退出的时候启动的窗口关闭
                removeFloatView();
                // Also closes the welcome view that the login flow opened.
                LoginManager.get().releaseWelcomeView();

                dialogInterface.dismiss();

                // The activity is not finished here; ending the game is left to the listener.
                mYPSdkListener.onQuit(YPCode.CODE_SUCCESS, "退出游戏成功");
            }
        });
        dialog.setLeftButtonText("再玩一会");
        dialog.setRightButtonText("结束游戏");
        dialog.show();
    }

    /**
     * 调用onCreate方法
     * - 初始化界面中得一些参数
     *
     * @param activity
     */
    public void onCreate(Activity activity) {
        // Objects that already took the old activity, such as the handler or the float view, keep
        // it when a new one is stored here.
        this.mActivity = activity;
    }

    /**
     * start的时候，开启计时服务
     */
    public void onStart() {
        // Does nothing until the service has connected, because gameTimeService is null before
        // that.
        startTimeService();
    }

    /**
     * 恢复界面，存在渠道统计的时候需要使用
     */
    public void onResume() {
        // Forwards to AppLog so it can track sessions; AppLog is initialized in initJrtt.
        AppLog.onResume(mActivity);
    }

    /**
     * 停止界面，存在渠道统计的时候需要使用
     */
    public void onPause() {
        AppLog.onPause(mActivity);
    }

    /**
     * stop的时候，暂停计时服务
     */
    public void onStop() {
        stopTimeService();
    }

    /**
     * destroy的时候，清空计时器并解除绑定计时
     */
    public void onDestroy() {
        // Session cleanup runs first, then the ball is removed and the timer service unbound.
        AccountManager.get().exit();
        // The view is removed from the window but the field keeps its reference.
        if (mMyFloatView != null && mMyFloatView.isAttachedToWindow()) {
            mMyFloatView.removeFromWindow();
        }
        // Stops the timer and unbinds, if a binding was made.
        destroyTimeService(mActivity);

        // Clears the user id AppLog attaches to events after this.
        AppLog.setUserUniqueID(null);
    }

    /**
     * 回调onNewIntent
     *
     * @param intent
     */
    public void onNewIntent(Intent intent) {
    }

    /**
     * 回调onActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so the install flow can handle its own request codes.
        InstallGameManager.get().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 申请权限回调方法
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded in the same way for the install flow's permission requests.
        InstallGameManager.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 返回appinfo，即渠道中配置的信息
     *
     * @return
     */
    public AppInfo getAppInfo() {
        return this.appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * 获取SDK的Handler，未创建时先创建
     *
     * @return
     */
    public YPSdkHandler getHandler() {
        // The handler keeps the activity passed in at creation, even if onCreate later stores
        // another one.
        if (null == mYingpaiSdkHandler) {
            mYingpaiSdkHandler = new YPSdkHandler(mActivity);
        }
        return mYingpaiSdkHandler;
    }

    public Activity getGameActivity() {
        return mActivity;
    }

    public ThirdPartInfo getThirdPartInfo() {
        return thirdPartInfo;
    }


    /*************************************** 游戏内服务  s***************************************/

    /**
     * 创建定时器服务
     *
     * @param context
     */
    public void createTimeService(Activity context) {
        // BIND_AUTO_CREATE starts the service if it is not running; the timer itself starts in
        // onServiceConnected.
        if (null == gameTimeService) {
            Intent timeIntent = new Intent(context, GameTimeService.class);
            mGameTimeServiceConnection = new GameTimeServiceConnection();
            context.bindService(timeIntent, mGameTimeServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 销毁定时器服务
     *
     * @param context
     */
    public void destroyTimeService(Activity context) {
        // Also unbinds a binding whose connection has not arrived yet. Clearing both lets the
        // next setRole bind again.
        if (mGameTimeServiceConnection != null) {
            // The timer is stopped while the binder is still usable, before the unbind.
            stopTimeService();
            context.unbindService(mGameTimeServiceConnection);
            mGameTimeServiceConnection = null;
            gameTimeService = null;
        }
    }

    /**
     * 开启定时器
     */
    public void startTimeService() {
        if (null != gameTimeService) {
            gameTimeService.startTimer();
        }
    }

    /**
     * 暂停定时器
     */
    public void stopTimeService() {
        if (null != gameTimeService) {
            gameTimeService.stopTimer();
        }
    }

    // 计时服务连接
    private class GameTimeServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The service must return a binder that implements IGameTimeService, or this cast
            // throws.
            gameTimeService = (GameTimeService.IGameTimeService) iBinder;
            // 服务连接
            gameTimeService.startTimer();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // The connection field is kept, so destroyTimeService can still unbind later.
            gameTimeService = null;
        }
    }
    /*************************************** 游戏内服务  e***************************************/


    /**
     * CP级别的handler实际挂载Activity，要谨慎使用，避免占用系统内存
     */
    public class YPSdkHandler extends Handler {
        /**
         * Only the toast branch uses this field; the other branches use the outer mActivity.
         */
        Activity activity;

        public YPSdkHandler(Activity activity) {
            // Bound to the main looper, so handling runs on the UI thread whichever thread posted
            // the message.
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The welcome view does not use content; msg.obj is only cast here.
            if(msg.what==HANDLER_CODE_SHOW_SUCCESS_VIEW){
                LogUtil.dwithLine("show login success view");
                String content = (String)msg.obj;
                LoginManager.get().showLoginWelcomeView(mActivity);
            }else if(msg.what==HANDLER_CODE_SHOW_MARQUEEVIEW){
                String content = (String)msg.obj;
                FangchenmiDialog fangchenmiDialog = new FangchenmiDialog(mActivity,"防沉迷提醒",content,2);
                fangchenmiDialog.show();
            }else if(msg.what==HANDLER_CODE_SHOW_TOAST_YOUKE){
                String content = (String)msg.obj;
                VerifyRealnameDialog.showYoukeVerifyDialog(mActivity,content);
            }else if(msg.what==HANDLER_CODE_REQUEST_PERMISSION){
                // 权限申请消息不做处理
            }else  if(msg.what==HANDLER_CODE_SHOW_TOAST){
                String content = (String)msg.obj;
                ToastUtil.show(activity,content);
            }else  if(msg.what==HANDLER_CODE_SHOW_CHECK_ORDER){
                // The delayed retries posted by checkPayDelay arrive here and run the full check
                // again.
                checkOrder();
            }else  if(msg.what==HANDLER_CODE_SHOW_CHECK_ORDER_IMMEDIATELY){
                checkOrderImmediately();
            }
        }
    }

    public void checkOrder(){
        // Only one record comes back, so each run checks a single order.
        DBOrder.OrderRecord startOrders = DBOrder.getInstance().getStartOrders();
        if(startOrders!=null){
            // 查看请求时间，如果是超过一天则发起这个订单的失败请求，不再重试
            int time = (int) (System.currentTimeMillis()/1000);
            // The time is in seconds. For example, an order created 90000 s ago exceeds 86400, so
            // it is marked failed and no request is sent.
            if(time-startOrders.getCreatetime()>24*3600){
                // 超过一天的订单直接置为失败
                DBOrder.getInstance().setOrderFail(startOrders.getOrderid()+"");
                return;
            }

            // 立即发起请求，上报订单状态
            LogUtil.e("start request:"+startOrders.toString());
            Map<String,Object> parames = new HashMap<>();
            // AppInfo exists only after a successful init, which is why initSdk calls this only in
            // that case.
            parames.put("app_id", get().getAppInfo().getAppId());
            parames.put("game_order_id", startOrders.getOrderid());
            parames.put("time", System.currentTimeMillis() / 1000);
            // The sign is built from the three entries already in the map, so it must be added
            // last.
            parames.put("sign", CommonRequestInfo.createSign(parames));
            // The stored retry count is updated before the request is sent, not after a response.
            DBOrder.getInstance().updateOrderRetry(startOrders.getOrderid()+"");
            // The order id is the request tag, and the callbacks read it back with
            // response.getTag().
            RequestHelper.createRequest(HttpConstants.PAY_CHECK(), parames, startOrders.getOrderid(), null, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    LogUtil.e(response.get());
                    JSONObject result = JSONObject.parseObject(response.get());
                    // A response with no ret key matches none of the branches and leaves the order
                    // unchanged.
                    if (result.containsKey("ret")&&result.getInteger("ret")==0){
                        // 上报成功
                        LogUtil.d("请求成功");

                        // The purchase is sent to AppLog before the order is marked successful,
                        // and both use the order's stored record.
                        reportToJrtt(response.getTag()+"");
                        DBOrder.getInstance().setOrderSuccess(response.getTag()+"");
                    } else if(result.containsKey("ret")&&result.getInteger("ret")==1){
                        // 需要重试，按重试次数延时再查
                        LogUtil.e("retry");

                        DBOrder.OrderRecord record = DBOrder.getInstance().selectOrder(response.getTag()+"");
                        // Delay in seconds is retryNum squared times 60. For example, a stored
                        // retry of 3 gives retryNum 2, which means 2*60*2 = 240 s; a stored retry
                        // of 1 or less falls back to 60 s.
                        int retryNum =record.getRetry()-1;
                        if(retryNum>0){
                            checkPayDelay(retryNum*60*retryNum);
                        }else{
                            checkPayDelay(60);
                        }
                    }else if(result.containsKey("ret")&&result.getInteger("ret")!=0){
                        // 上报失败
                        LogUtil.e("请求失败");

                        // 更新订单状态为失败
                        DBOrder.getInstance().setOrderFail(response.getTag()+"");
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    LogUtil.e("检查订单失败");
                    // A transport failure always retries after 120 s, with no expiry check until
                    // the next run of checkOrder.
                    checkPayDelay(120);
                }
            });

        }else{
            // 如果没有一条充值记录，则不上报
            LogUtil.d("没有要上报的订单");
        }
    }

    /**
     * The same request as checkOrder, but it has no 24-hour expiry and does not update the retry
     * count. It never reschedules on ret 1 or on a network failure.
     */
    private void checkOrderImmediately(){
        DBOrder.OrderRecord startOrders = DBOrder.getInstance().getStartOrders();

        if(startOrders!=null){

            // 立即发起请求，上报订单状态
            LogUtil.e("start request:"+startOrders.toString());
            Map<String,Object> parames = new HashMap<>();
            // Requires a successful init for the same reason as in checkOrder: appInfo must exist.
            parames.put("app_id", get().getAppInfo().getAppId());
            parames.put("game_order_id", startOrders.getOrderid());
            parames.put("time", System.currentTimeMillis() / 1000);
            parames.put("sign", CommonRequestInfo.createSign(parames));
            RequestHelper.createRequest(HttpConstants.PAY_CHECK(), parames, startOrders.getOrderid(), null, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    LogUtil.e(response.get());
                    JSONObject result = JSONObject.parseObject(response.get());
                    if (result.containsKey("ret")&&result.getInteger("ret")==0){
                        // 上报成功
                        LogUtil.d("请求成功");

                        // On success this matches checkOrder: the purchase is reported, then the
                        // order is marked successful.
                        reportToJrtt(response.getTag()+"");
                        DBOrder.getInstance().setOrderSuccess(response.getTag()+"");
                    } else if(result.containsKey("ret")&&result.getInteger("ret")==1){
                        // 需要重试时不做处理
                    }else if(result.containsKey("ret")&&result.getInteger("ret")!=0){
                        // 上报失败
                        LogUtil.e("请求失败");

                        // 更新订单状态为失败
                        DBOrder.getInstance().setOrderFail(response.getTag()+"");
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    LogUtil.e("检查订单失败");
                }
            });

        }else{
            // 如果没有一条充值记录，则不上报
            LogUtil.d("没有要上报的订单");
        }
    }

    /**
     * 初始化今日头条的统计API
     */
    private void initJrtt(){
        if(!isInitJrtt){
            // The flag is set before the init attempt, so a NameNotFoundException still blocks
            // later attempts.
            isInitJrtt=true;

            try{
                ApplicationInfo applicationInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
                // A missing entry becomes the text "null", because there is no null check.
                String appId = "" + applicationInfo.metaData.get("s_jrtt_appid");
                // Uses the meta-data id with a fixed second argument; autostart and play tracking
                // are turned on before AppLog.init.
                InitConfig config = new InitConfig(appId, "1");
                config.setUriConfig(0);
                config.setEnablePlay(true);
                config.setAutoStart(true);
                AppLog.init(mActivity, config);
            }catch (PackageManager.NameNotFoundException e){
                e.printStackTrace();
            }

            // 上报Start日志
            logStart();
        }
    }

    private void setOaid(){

        // Runs asynchronously; the callback may arrive after init and login, and logStart ignores
        // it if the log was already sent.
        MdidSdkHelper.InitSdk(mActivity, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                // With a null supplier, no OAID is stored and this path sends no start log.
                if(idSupplier!=null){
                    if(isSupport){
                        // The OAID is stored in a static field on YPApp, but only when the device
                        // supports it.
                        YPApp.moaid = idSupplier.getOAID();
                    }
                    // 上报start日志
                    logStart();
                }
            }
        });
    }

    private void logStart(){
        if(!isLogStart){
            // 日志上报

            Map<String, Object> parames = new HashMap<>();
            parames.put("ver",1);
            // The payload is built from the current activity; ver stays fixed at 1.
            parames.put("data", LogRequestInfo.buildRequestInfo(mActivity));
            RequestHelper.createLogStartRequest(parames);

            // Set right after the request is sent, whatever its result, so a failed start log is
            // not resent.
            isLogStart = true;
        }
    }

    /**
     * 充值上报时间到今日头条
     * @param orderId
     */
    public void reportToJrtt(String orderId){
        // The order must still be in the database, because its record is read with no null check.
        DBOrder.OrderRecord record = DBOrder.getInstance().selectOrder(orderId);
        // 成功上报
        GameReportHelper.onEventPurchase(record.getProductType(), record.getProductName(), record.getProductId(),
                1, record.getPayType(), "¥", true, (int)record.getMoney());
    }

    public void checkPayDelay(int second){
        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        Message message = Message.obtain();
        message.what = HANDLER_CODE_SHOW_CHECK_ORDER;
        // Seconds are converted to milliseconds; for example, 240 becomes 240000. Each call posts
        // another message, so several checks can be pending at once.
        mYingpaiSdkHandler.sendMessageDelayed(message,second*1000);
    }
}
