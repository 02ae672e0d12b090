/*
 * Holds the SDK's process-wide account state: the logged-in user and a temporary account string in
 * memory, the session token in shared preferences, and saved login records in a DBAccount store.
 * The DBAccount store must be injected through setDbAccount before any database-backed method
 * runs. The singleton from get() is created lazily under the class lock. saveToken clears the
 * logout flag and logout sets it, so isLogout reports whichever of the two ran last.
 */
package com.milero.sdk.manager;

import android.app.Activity;
import android.content.Intent;

import com.milero.sdk.bean.UserInfo;
import com.milero.sdk.db.DBAccount;
import com.milero.sdk.user.UserActivity;
import com.milero.sdk.user.UserViewEnum;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountManager {
	/**
	 * Created on the first get() call; because get() is synchronized, concurrent first calls still
	 * produce only one instance.
	 */
	private static AccountManager instance;

	private UserInfo user;

	private String tempAccount;

	/**
	 * Starts false, so isLogout returns false before any login or logout has happened.
	 */
	private boolean isLogout = false;

	public static synchronized AccountManager get() {
		if (instance == null) {
			instance = new AccountManager();
		}

		return instance;
	}

	private DBAccount mDBAccount;

	/**
	 * 设置数据库对象
	 */
	public void setDbAccount(DBAccount dbAccount) {
		// Must be set before saveAccount, getPassword, clearPassword and the other database calls;
		// getAccounts alone returns an empty list while this is null.
		mDBAccount = dbAccount;
	}

	public UserInfo getUser() {
		if (user != null) {
			return user;
		}
		return null;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	/**
	 * 退出登录
	 */
	public void logout() {
		user = null;
		isLogout = true;
	}

	/**
	 * 获取用户 id
	 */
	public String getUid() {
		// Returns an empty string rather than null when nobody is logged in, so callers can
		// concatenate or compare it directly.
		return user != null ? user.getUser_id() : "";
	}

	/*
	 * 保存 token 到缓存
	 */
	public void saveToken(String token) {
		isLogout = false;
		// Logs a fixed mask in place of the token value.
		LogUtil.dwithLine("save token = %s ", "***");
		SharePrefUtil.putString("key_token", token);
	}

	/**
	 * 从缓存中获取token
	 */
	public String getTokenFromSharePreference() {
		return SharePrefUtil.getString("key_token", "");
	}

	/**
	 * 保存登录成功过后的信息至数据库
	 */
	public void saveAccount(String uid, String account, String password, String loginTime, String nickName,
			int loginType) {
		// The last argument is the current Unix time in whole seconds; for example, 5,500 ms
		// divides to 5.
		mDBAccount.saveAccount(uid, account, password, loginTime, nickName, loginType,
				(int) (System.currentTimeMillis() / 1000));
	}

	public List<Map<String, String>> getAccountsWitTime() {
		return mDBAccount.getAccountsWithLoginTime();
	}

	/**
	 * 获取所有已登录账号
	 */
	public List<String> getAccounts() {
		// Falls back to a fresh empty list when no database has been injected, instead of calling
		// through.
		return mDBAccount == null ? new ArrayList<String>() : mDBAccount.getUserAccounts();
	}

	/**
	 * 根据account 获取password
	 */
	public String getPassword(String account) {
		return mDBAccount.getPasswordByAccount(account);
	}

	/**
	 * app 退出
	 */
	public void exit() {

	}

	/**
	 * 查询当前用户是否登出
	 */
	public boolean isLogout() {
		return isLogout;
	}

	/**
	 * 展示实名认证页面
	 */
	public void showVerifyRealName(Activity activity) {
		Intent intent = UserActivity.createIntent(activity, UserViewEnum.RealNameView);
		activity.startActivity(intent);
	}

	public String getTempAccount() {
		return tempAccount;
	}

	public void clearPassword(String uid) {
		mDBAccount.clearPassword(uid);
	}

	public void clearPassword(String mobile, String username) {
		mDBAccount.clearPassword(mobile, username);
	}

	public void setTempAccount(String tempAccount) {
		this.tempAccount = tempAccount;
	}

	public Map<String, String> getQuicLoginAccount() {
		return mDBAccount.getQuickLoginAccount();
	}

	/**
	 * 当前登录用户的用户名
	 */
	public String getCurrentUserName() {
		UserInfo user = AccountManager.get().getUser();
		return user.getUser_name();
	}

	public void resetAccountByUid(String uid, String oldMobile, String newMobile) {
		mDBAccount.resetAccountByUid(uid, oldMobile, newMobile);
	}
}
