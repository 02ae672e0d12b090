/*
 * Requests an SMS verification code and runs a 60-second resend countdown on the supplied button.
 * getVerifyCode checks the phone number with Utils.checkPhone, then builds and signs a parameter
 * map and sends it. Only a ret of 0 shows a success toast, starts countTime and calls the
 * listener's onSuccess. countTime lazily creates a Handler and a self-reposting Runnable that
 * counts down once a second with the button disabled, then re-enables it as a resend button.
 * delCountTime cancels the countdown and restores the button's first state. setVerifyButtonState
 * maps the three state constants to the button's background, enabled flag, text and colour.
 */
package com.milero.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.bean.CommonRequestInfo;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.lib.nohttp.rest.Response;
import com.milero.sdk.listener.HttpListener;
import com.milero.sdk.net.RequestHelper;
import com.milero.sdk.util.DeviceUtil;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.ToastUtil;
import com.milero.sdk.util.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 请求短信验证码并控制发送按钮倒计时
 */
public class VerifyCode {
	/**
	 * Initial "send code" state, used by delCountTime.
	 */
	public static final int STATE_ENABLE = 0;
	/**
	 * Disabled state used during the countdown; this state sets no text itself.
	 */
	public static final int STATE_INVALID = 1;
	/**
	 * Re-enabled "resend" state, shown when the countdown ends.
	 */
	public static final int STATE_ENABLE_AGAIN = 2;

	// 绑定手机号
	public static final String TYPE_BIND = "bind_phone";
	// 重置密码
	public static final String TYPE_RESET_PASSWD = "reset_passwd";
	// 解绑
	public static final String TYPE_UNBIND = "unbind_phone";

	/**
	 * getVerifyCode casts this to Activity for the request, so the context passed to the
	 * constructor must be an Activity.
	 */
	private Context mContext;
	private Button sendVerifyCodeButton;
	private Handler handler;
	private VerifyCodeListener mListener;

	public VerifyCode(Context context, Button button) {
		mContext = context;
		sendVerifyCodeButton = button;
	}

    public void getVerifyCode(String account, final String phone, String type, VerifyCodeListener listener) {
		mListener = listener;
		if (Utils.checkPhone(mContext, phone)) {
			// Request time in whole Unix seconds, sent as a string.
			String time = (System.currentTimeMillis() / 1000) + "";
			
			Map<String, Object> params = new HashMap<>();
			params.put("app_id", YPSdk.get().getAppInfo().getAppId());
			params.put("device", DeviceUtil
					.getUniqueID(mContext));
			params.put("name", account);
			params.put("phone", phone);
			params.put("time", time);
			params.put("type", type);
			// The signature is computed from the entries already in the map, so it has to be the
			// last put.
			params.put("sign", CommonRequestInfo.createSign(params));
			

			RequestHelper.getSmsCode((Activity) mContext, params, "",
					new HttpListener<String>() {

						@Override
						public void onSucceed(int what,
								Response<String> response) {
							JSONObject jo = JSONObject
									.parseObject(response.get());

							int ret = jo.getInteger("ret");
							if (ret == 0) {
								ToastUtil.show(mContext, "请求验证码成功！");
								countTime();
								// Reads the field rather than the parameter, so a setListener call
								// made before the response arrives changes who is notified.
								mListener.onSuccess();
							} else {
								// On a non-zero ret, only the server message is shown; no
								// countdown starts and the button keeps its current state.
								ToastUtil.show(mContext, jo.getString("msg"));

							}
						}

						@Override
						public void onFailed(int what,
								Response<String> response) {
							LogUtil.e("---------------fail");
							ToastUtil.show(mContext, "请求验证码失败！");
						}
					});
		}
	}

	/**
	 * 获取验证码倒计时
	 */
	private void countTime() {
		// The handler and runnable are created once and reused until delCountTime sets them back
		// to null.
		if (handler == null) {
			handler = new Handler();
			runnable = new Runnable() {
				@Override
				public void run() {
					// Trace with recLen at 60: the first run shows "59S", and each later run one
					// second apart lowers the count. The run that finds recLen at 1 resets it to
					// 60 and switches the button to the resend state, which ends the reposting.
					if (recLen > 1) {
						recLen--;
						setVerifyButtonState(STATE_INVALID);
						sendVerifyCodeButton.setText(String.format(Locale.CHINESE, "重新发送 (%dS)", recLen));
						handler.postDelayed(this, 1000);
					} else {
						recLen = COUNT_TIME;
						setVerifyButtonState(STATE_ENABLE_AGAIN);
					}
				}
			};
		}
		// A zero delay makes the first tick run at once, so the button is disabled right after a
		// successful request.
		handler.postDelayed(runnable, 0);
	}

	public void delCountTime() {
		setVerifyButtonState(STATE_ENABLE);
		if (runnable != null) {
			// Removing the pending callback stops the loop; clearing both fields makes the next
			// countTime call build a fresh handler.
			handler.removeCallbacks(runnable);
			runnable = null;
			handler = null;
		}
		// Resetting to 60 means a later countdown starts from the full count, even if it was
		// cancelled partway through.
		recLen = COUNT_TIME;
	}

	Runnable runnable;
	final int COUNT_TIME = 60;
	private int recLen = COUNT_TIME;

	/**
	 * 设置验证码按钮状态
	 */
	public void setVerifyButtonState(int state) {
		// With a null button, every state change does nothing, while the countdown itself still
		// runs.
		if (sendVerifyCodeButton != null) {
			if (state == STATE_ENABLE) {
				sendVerifyCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "ppa_verifycode_btn_bg"));
				sendVerifyCodeButton.setEnabled(true);
				sendVerifyCodeButton.setText("发送验证码");
				sendVerifyCodeButton.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ppa_button_font_color")));
			} else if (state == STATE_INVALID) {
				sendVerifyCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(mContext,
						"ppa_verifycode_btn_gray_bg"));
				sendVerifyCodeButton.setEnabled(false);
				sendVerifyCodeButton.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ppa_box_line_color")));
			} else if (state == STATE_ENABLE_AGAIN) {
				sendVerifyCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "ppa_verifycode_btn_bg"));
				sendVerifyCodeButton.setEnabled(true);
				sendVerifyCodeButton.setText("重新发送");
				sendVerifyCodeButton.setTextColor(ResourceUtil.getColorId(mContext, "ppa_button_font_color"));
				sendVerifyCodeButton.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ppa_button_font_color")));
			}
		}
	}

	public interface VerifyCodeListener {
		void onSuccess();
	}

	public VerifyCodeListener getListener() {
		return mListener;
	}

	public void setListener(VerifyCodeListener listener) {
		mListener = listener;
	}

}
