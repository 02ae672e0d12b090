/*
 * Shows a short-lived banner at the top of an activity after login, naming the current user. With
 * isShowSwitchView true it uses a wrap-content layout with a switch button; otherwise it uses a
 * full-width welcome layout. A click on the switch hides the banner and calls the SwitchListener.
 * loginSuccessShow shows the popup and schedules, through mHandler, a message that hides it and
 * calls the OnDismissListener after remainTime milliseconds. When no user is logged in, the
 * constructor leaves the popup without content, so nothing appears, though the timer still calls
 * the dismiss listener.
 */
package com.milero.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.manager.AccountManager;

public class LoginSuccessView extends BasePopupWindow {

	private static final String XH_LOGIN_SUCCESS_LAYOUT_RES = "ppa_login_success_view";
	private static final String XH_LOGIN_SUCCESS_WELCOME_LAYOUT_RES = "ppa_login_success_welcome_view";
	private static final String XH_ANIM_RES = "ppa_login_success_view_anim";

	private static final String SWIT_NAME_ID = "swit";
	private static final String TEXT_NAME_ID = "name";

	private static final int SHOW_LOGIN_SUCCESS_MSG = 0;

	private SwitchListener mSwitchListener;
	private boolean isShowSwitchView = true;
	/**
	 * Display time in milliseconds; 4000 unless setRemainTime changes it before loginSuccessShow.
	 */
	private int remainTime = 4 * 1000;

	public LoginSuccessView(Context context, boolean isShowSwitchView) {
		super(context);
		this.isShowSwitchView = isShowSwitchView;
		if (checkUserIsNull()) {
			return;
		}
		String layoutName = isShowSwitchView ? XH_LOGIN_SUCCESS_LAYOUT_RES
				: XH_LOGIN_SUCCESS_WELCOME_LAYOUT_RES;
		setLayoutResId(getLayoutId(layoutName))
				.setWidthAndHeight(isShowSwitchView ? LayoutParams.WRAP_CONTENT
						: LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT)
				.setAnimResId(getStyleId(XH_ANIM_RES))
				.setOutsideTouchable(false);

		setText(getId(TEXT_NAME_ID), AccountManager.get().getCurrentUserName());

		if (isShowSwitchView) {
			setViewClick(getId(SWIT_NAME_ID), new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Removes pending messages whose what is 0, the value the timed dismissal
					// uses, before hiding.
					mHandler.removeMessages(SHOW_LOGIN_SUCCESS_MSG);
					hide();

					if (mSwitchListener != null) {
						mSwitchListener.clickListener();
					}
				}
			});
		}

	}

	public interface OnDismissListener {
		void onDismiss();
	}

	public interface SwitchListener {
		void clickListener();
	}

	private OnDismissListener mOnDismissListener;

	public LoginSuccessView setRemainTime(int time) {
		this.remainTime = time;
		return this;
	}

	public LoginSuccessView setOnDismissListener(
			OnDismissListener onDismissListener) {
		mOnDismissListener = onDismissListener;
		return this;
	}

	public LoginSuccessView setSwitchListener(SwitchListener switchListener) {
		mSwitchListener = switchListener;
		return this;
	}

	public void loginSuccessShow(Activity activity) {
		if (activity.getWindow() != null) {
			show(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
					isShowSwitchView ? 20 : 0);
			dismissDelay(remainTime);
		}
	}

	/**
	 * Hides the banner and drops the timed message without calling the OnDismissListener.
	 */
	public void destory() {
		hide();
		mHandler.removeMessages(SHOW_LOGIN_SUCCESS_MSG);
	}

	public static LoginSuccessView showSwitchLoginSuccessView(Context context,
			OnDismissListener dismissListener) {

		// The context is cast to Activity below, so it must be one; a click on the switch logs the
		// user out through the SDK.
		LoginSuccessView loginSuccessView = new LoginSuccessView(context, true);
		loginSuccessView
				.setSwitchListener(new LoginSuccessView.SwitchListener() {
					@Override
					public void clickListener() {
						YPSdk.get().logout();
					}
				}).setOnDismissListener(dismissListener)
				    .loginSuccessShow((Activity) context);

		return loginSuccessView;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SHOW_LOGIN_SUCCESS_MSG) {
				hide();
				if (mOnDismissListener != null) {
					mOnDismissListener.onDismiss();
				}
			}
		}
	};

	private void dismissDelay(int delay) {
		// The runnable sends a second message, so the hide runs in handleMessage one message after
		// the delay ends.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = SHOW_LOGIN_SUCCESS_MSG;
				mHandler.sendMessage(msg);
			}
		}, delay);
	}

	private boolean checkUserIsNull() {
		return AccountManager.get().getUser() == null;
	}
}
