package com.milero.sdk.listener;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.milero.sdk.lib.nohttp.rest.OnResponseListener;
import com.milero.sdk.lib.nohttp.rest.Response;
import com.milero.sdk.util.ResourceUtil;

/**
 * 把网络库的回调转给 HttpListener；有 Activity 且 isLoading 时，请求期间显示等待框。
 * activity 与 listener 都可以为 null（日志上报不需要界面和结果）。
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {

    private Activity mActivity;
    private Dialog mWaitDialog;
    private HttpListener<T> callback;

    public HttpResponseListener(Activity activity, HttpListener<T> httpCallback, boolean canCancel, boolean isLoading) {
        this.mActivity = activity;
        this.callback = httpCallback;
        if (activity != null && isLoading) {
            mWaitDialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "ppa_waite_dialog"));
            mWaitDialog.setContentView(new ProgressBar(activity));
            mWaitDialog.setCancelable(canCancel);
            mWaitDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onStart(int what) {
        if (mWaitDialog != null && !mActivity.isFinishing() && !mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        if (callback != null) {
            callback.onSucceed(what, response);
        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        if (callback != null) {
            callback.onFailed(what, response);
        }
    }

    @Override
    public void onFinish(int what) {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }
}
