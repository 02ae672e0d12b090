/*
 * Drives account-and-password login and logout for the SDK. doLogin builds the request body and
 * passes the response to parseLogin. When ret is 0, parseLogin stores the user and session token,
 * starts the token refresh service, saves the credentials to the database, shows the float view if
 * configured, reports the login event, and notifies both the caller's LoginListener and the SDK's
 * YPSdkListener. Any other ret, or a failed request, logs out and reports failure. doQuickLogin
 * replays saved credentials and, on success, chains a verify dialog, a switch-success view and a
 * welcome view; releaseWelcomeView destroys these views and runs first in doLogout.
 */
package com.milero.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.milero.sdk.bean.UserInfo;
import com.milero.sdk.bean.UserLoginRequestInfo;
import com.milero.sdk.cp.YPCode;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.cp.listener.YPSdkListener;
import com.milero.sdk.lib.nohttp.rest.Response;
import com.milero.sdk.listener.HttpListener;
import com.milero.sdk.net.RequestHelper;
import com.milero.sdk.services.RefreshTokenService;
import com.milero.sdk.user.VerifyRealnameDialog;
import com.milero.sdk.util.ConfigUtil;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ToastUtil;
import com.milero.sdk.view.LoginSuccessView;

import java.util.List;
import java.util.Map;

public class LoginManager {
	private static LoginManager instance;

	private LoginListener loginListener;

	public static String LOGIN_TAG_QUICK = "login_quick";
	public static String LOGIN_TAG_NORMAL = "login_normal";
	public static String LOGIN_TAG_REGISTER_TO_LOGIN = "login_register_to_login";

	private LoginManager() {
	}

	/**
	 * The check and creation happen inside a lock on the class, so concurrent first calls create
	 * one instance; the read for the return happens after the lock is released.
	 */
	public static LoginManager get() {
		synchronized (LoginManager.class) {
			if (instance == null) {
				instance = new LoginManager();
			}
		}
		return instance;
	}

	/**
	 * token异常时，更新token
	 */
	public int updateToken(Response<String> response) {
		// Reads the "code" field, unlike parseLogin, which reads "ret". Only when code is 0 does
		// it save the first value of the Authorization response header as the new token. The code
		// is returned so the caller can decide what to do on any other value.
		JSONObject jo = JSONObject.parseObject(response.get());
		int ret = jo.getInteger("code");

		if (ret == 0) {
			String token = response.getHeaders().getSource().get("Authorization").get(0);

			AccountManager.get().saveToken(token);
		}

		return ret;
	}

	public String getContentMsg(Response<String> response) {
		JSONObject jo = JSONObject.parseObject(response.get());
		return jo.getString("message");
	}

	public void parseLogin(final Activity activity, Response<String> response, final LoginListener listener) {
		JSONObject jo = JSONObject.parseObject(response.get());
		// A ret of 0 means success; any other value takes the else branch, which shows the
		// server's "msg" text.
		int ret = jo.getInteger("ret");
		if (ret == 0) {
			JSONObject jsonObjectData = jo.getJSONObject("data"); // data

			UserInfo user = JSONObject.parseObject(jsonObjectData.toJSONString(), UserInfo.class);
			LogUtil.e("登录成功！");
			AccountManager.get().setUser(user);
			// The account name is read back from the request's "name" parameter, and the password
			// from the response tag; concatenating with an empty string turns a null tag into the
			// text "null".
			String account = (String) response.request().getParamKeyValues().getFirstValue("name");
			String password = "" + response.getTag();

			// The session_id becomes the stored token, and saving it also clears AccountManager's
			// logout flag.
			AccountManager.get().saveToken(user.getSession_id());
			RefreshTokenService.startRTS(activity);
			AppLog.setUserUniqueID(user.getUser_id());
			// The account name is stored as the nickname too, with login type 0 and the login time
			// as Unix seconds in a string.
			AccountManager.get().saveAccount(user.getUser_id(), account, password,
					"" + (System.currentTimeMillis() / 1000), account, 0);
			if (ConfigUtil.isShowFloatView()) {
				YPSdk.get().addMyFloatViewToWindow();
				YPSdk.get().showFloatView();
			}

			// 埋点 登录成功
			GameReportHelper.onEventLogin("", true);
			// The caller's listener is notified before the SDK is marked logged in and before the
			// SDK-level onLogin callback runs.
			if (listener != null) {
				listener.onComplete(true);
			}

			YPSdk.get().setLogin(true);
			// 回调
			YPSdkListener resultlistener = YPSdk.get().getYPSdkListener();
			if (resultlistener != null) {
				resultlistener.onLogin(YPCode.CODE_SUCCESS, user);
			}
		} else {
			if (listener != null) {
				listener.onComplete(false);
			}
			// Clears the in-memory user and sets the logout flag, so getUser() returns null for
			// quick-login listeners that check it.
			AccountManager.get().logout();
			YPSdk.get().setLogin(false);
			ToastUtil.show(activity, jo.getString("msg"));
		}

	}

	/**
	 * 账号密码登录
	 */
	public void doLogin(final Activity activity, String account, String password, int accountType, String tag,
			final LoginListener listener) {
		// Stored in a field, but the response callbacks below use the listener parameter captured
		// by the anonymous class.
		this.loginListener = listener;
		Map<String, Object> body = UserLoginRequestInfo.buildParames(activity, account, password);

		RequestHelper.createLogin(activity, body, password, new HttpListener<String>() {
			@Override
			public void onSucceed(int what, Response<String> response) {
				parseLogin(activity, response, listener);
			}

			@Override
			public void onFailed(int what, Response<String> response) {
				// On a network-level failure, the SDK listener gets CODE_FAIL with a null user;
				// unlike parseLogin's failure branch, there is no setLogin(false) or toast here.
				AccountManager.get().logout();
				if (listener != null) {
					listener.onComplete(false);
				}
				YPSdkListener resultlistener = YPSdk.get().getYPSdkListener();
				if (resultlistener != null) {
					resultlistener.onLogin(YPCode.CODE_FAIL, null);
				}
			}
		});
	}

	/**
	 * 注销登录
	 */
	public void doLogout(Activity activity) {
		// 关闭登录成功后的欢迎界面
		releaseWelcomeView();
		// Clearing the user comes after the views are released, and the SDK listener is told of
		// the logout last.
		AccountManager.get().logout();
		YPSdk.get().setLogin(false);
		if (YPSdk.get().getYPSdkListener() != null) {
			YPSdk.get().getYPSdkListener().onLogout(YPCode.CODE_SUCCESS);
		}

	}

	public void doQuickLogin(Map<String, String> userMap, final Activity activity) {
		// Integer.parseInt throws NumberFormatException when the map has no "logintype" entry or a
		// non-numeric one.
		int logintype = Integer.parseInt(userMap.get("logintype"));
		if (logintype == 4 || logintype == 3) {
			String account = userMap.get("account"); // account
		} else {
			final String account = userMap.get("account"); // account
			String password = userMap.get("password"); // password
			// The quick-login listener shows the success views only when the login succeeded and a
			// user was actually stored.
			doLogin(activity, account, password, 0, LOGIN_TAG_QUICK, new LoginListener() {
				@Override
				public void onComplete(boolean result) {
					if (result && AccountManager.get().getUser() != null) {
						showLoginQuickView(activity);
					}
				}
			});
		}

	}

	private LoginSuccessView mSwitchXHLoginSuccessView;
	private LoginSuccessView mXHLoginSuccessWelcomeView;

	public void showLoginQuickView(final Activity activity) {
		// The verify dialog is shown first; dismissing the switch-success view then opens the
		// welcome view through showLoginWelcomeView.
		VerifyRealnameDialog.showLoginVerifyDialog(activity);

		mSwitchXHLoginSuccessView = LoginSuccessView.showSwitchLoginSuccessView(activity,
				new LoginSuccessView.OnDismissListener() {

			@Override
			public void onDismiss() {
				showLoginWelcomeView(activity);
			}
		});
	}

	/**
	 * 展示登录成功欢迎框
	 */
	public void showLoginWelcomeView(Activity activity) {

		// Kept in a field so that releaseWelcomeView can destroy it later.
		mXHLoginSuccessWelcomeView = new LoginSuccessView(activity, false);
		mXHLoginSuccessWelcomeView.loginSuccessShow(activity);
	}

	public void releaseWelcomeView() {
		// Each field is set to null after destory, so a repeated release call skips views already
		// destroyed.
		if (mSwitchXHLoginSuccessView != null) {
			mSwitchXHLoginSuccessView.destory();
			mSwitchXHLoginSuccessView = null;
		}
		if (mXHLoginSuccessWelcomeView != null) {
			mXHLoginSuccessWelcomeView.destory();
			mXHLoginSuccessWelcomeView = null;
		}
	}

	public interface LoginListener {
		void onComplete(boolean result);
	}

	/**
	 * 判断是否安装微信
	 */
	public static boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		// With flags 0, the list holds basic info for each installed package; the loop returns
		// true on the first exact, case-sensitive name match.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断QQ是否可用
	 */
	public static boolean isQQClientAvailable(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				// Case-insensitive comparison; either of the two package names counts as
				// available.
				if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}

}
