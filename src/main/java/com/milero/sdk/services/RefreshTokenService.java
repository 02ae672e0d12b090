/*
 * Keeps the login token fresh with a repeating five-minute countdown, started and stopped through
 * startRTS and stopRTS. A start command begins a cycle without refreshing right away. Each time
 * the CountDownTimer finishes, refreshToken posts a refresh request and a new countdown starts, so
 * requests follow every 5 minutes until onDestroy cancels the timer. A successful reply goes
 * through LoginManager.updateToken. Code 1006 then opens an InvalidLoginDialog with the server's
 * message, at most once per service instance.
 */
package com.milero.sdk.services;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.lib.nohttp.rest.Response;
import com.milero.sdk.listener.HttpListener;
import com.milero.sdk.manager.LoginManager;
import com.milero.sdk.net.RequestHelper;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.view.dialog.InvalidLoginDialog;

import java.util.HashMap;

/**
 * 拉取token的定时器
 */


public class RefreshTokenService extends Service {

    /**
     * Intent extra key that carries the order code read in onStartCommand.
     */
    public final static String RTS_KEY = "RefreshTokenService_Job_Tag";

    /**
     * Order codes stored under RTS_KEY; onStartCommand acts only on START_REFRESH_TOKEN_SERVICE,
     * and stopping goes through stopRTS instead.
     */
    public final static int START_REFRESH_TOKEN_SERVICE = 0x0;
    public final static int STOP_REFRESH_TOKEN_SERVICE = 0x1;

    private final static long PER_SECOND = 1000;
    /**
     * 5 * 60 * 1000 = 300,000 ms per cycle; PER_SECOND also serves as the countdown's tick
     * interval.
     */
    private final static long PER_CYCLE_TIME = 5 * 60 * PER_SECOND;

    /**
     * Created on the first ban reply and never reset, so later ban replies only log.
     */
    private InvalidLoginDialog mInvalidLoginDialog = null;

    /**
     * 开启RTS
     */
    public static void startRTS(Activity activity) {
        // Calling this while the service runs restarts the countdown from zero, because toCount
        // cancels the old timer first.
        Intent rtsIntent = new Intent(activity, RefreshTokenService.class);
        rtsIntent.putExtra(RTS_KEY, START_REFRESH_TOKEN_SERVICE);
        activity.startService(rtsIntent);
    }

    /**
     * 关闭RTS
     */
    public static void stopRTS(Activity activity) {
        // stopService leads to onDestroy, which cancels the pending countdown.
        activity.stopService(new Intent(activity, RefreshTokenService.class));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        LogUtil.d("RefreshTokenService onStartCommand");
        // A missing extra defaults to 0, which equals START_REFRESH_TOKEN_SERVICE, so such an
        // intent also starts the cycle. A sticky restart brings no intent and starts nothing.
        final int orderCode = intent == null ? -1 : intent.getIntExtra(RTS_KEY, 0);
        switch (orderCode) {
            case START_REFRESH_TOKEN_SERVICE:
                // Uses the SDK's game activity rather than the caller's, both for the request and
                // for any dialog shown later.
                refreshTokenAndStartCount(YPSdk.get().getGameActivity(), true);
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * At most one countdown is live, because toCount cancels this one before replacing it.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    public void onDestroy() {
        LogUtil.d("RefreshTokenService onDestroy");
        cancle();

        super.onDestroy();
    }

    /**
     * token拉取
     *
     * @param isJustLogined 是否刚开启拉取，为true时不立即刷新token，只开启定时器
     */
    private void refreshTokenAndStartCount(final Activity activity, boolean isJustLogined) {
        LogUtil.d("RefreshTokenService Start Count");
        // The first call from onStartCommand passes true and sends nothing; every later call comes
        // from onFinish with false and sends a request before the next countdown.
        if (!isJustLogined) {
            refreshToken(activity);
        }
        toCount(activity);
    }

    /**
     * 取消旧的定时器后开启新的定时器
     */
    private void toCount(final Activity activity) {
        cancle();
        // onTick does nothing; only onFinish matters, and it chains the next cycle.
        mCountDownTimer = new CountDownTimer(PER_CYCLE_TIME, PER_SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                LogUtil.d("RefreshTokenService onFinish ");
                refreshTokenAndStartCount(activity, false);
            }

        }.start();
    }


    private void refreshToken(Activity activity) {
        LogUtil.d("RefreshTokenService refreshToken");
        // Sends an empty body map and an empty string; the result arrives later through the
        // listener.
        RequestHelper.createRefreshTokenRequest(activity, new HashMap<String, Object>(), "", new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtil.d("RefreshTokenService onSucceed : " + response.get());
                checkResponseCode(activity, response);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failure is only logged; the next countdown is already running, so the cycle
                // continues.
                LogUtil.d("RefreshTokenService onFailed : " + response.get());
            }
        });
    }

    private void cancle() {
        LogUtil.d("RefreshTokenService cancle CountDownTimer: ");
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }


    private void checkResponseCode(Activity activity, Response<String> response) {
        // The code returned by updateToken selects the reaction, and only 1006 is handled.
        int responseCode = LoginManager.get().updateToken(response);

        switch (responseCode) {
            case 1006:  //账号封禁了
                showDialog(activity, true, LoginManager.get().getContentMsg(response));
                break;
            default:

        }
    }

    private void showDialog(Activity activity, boolean isAccountBan, String accountBanMsg) {
        // Guards against stacking dialogs when several ban replies arrive.
        if (mInvalidLoginDialog != null) {
            LogUtil.d("RefreshTokenService dialog is not null, don't show again");
        } else {
            mInvalidLoginDialog = new InvalidLoginDialog(activity);
            if (isAccountBan) {
                mInvalidLoginDialog.setDialogTitle("提示").setDialogMessage(accountBanMsg);
            }
            mInvalidLoginDialog.show();

        }
    }
}
