/*
 * Static helpers shared across the SDK. Input validators show a toast for the first rule that
 * fails and return false, or return true. Other helpers mask a phone number, read package details
 * and check the active network. A first-start flag is kept in shared preferences. readDealId takes
 * a ten-character id from the APK's zip comment, or else from the "sdk_tag" meta-data, or else
 * from the app id. getTag1 and getTag3 build on that id, and getTag2 returns the app id directly.
 */
package com.milero.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.milero.sdk.cp.YPSdk;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.ZipFile;

public class Utils {
	
	/**
	 * 隐藏电话第4到第8位，用x替换
	 * @param phonenum
	 * @return
	 */
	public static String makePhoneNum(String phonenum) {
		// Indices 3 through 7 become "x" and the rest are copied, so "13812345678" becomes
		// "138xxxxx678". A shorter input is masked only at the positions it has.
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < phonenum.length(); i++) {
			if(i>2 && i<8){
				str.append("x");
			}else{
				str.append(phonenum.charAt(i));
			}
		}
		return str.toString();
	}
	
	/**
	 * A null argument is skipped, and an IOException from close is logged rather than thrown.
	 */
	public static void closeCloseable(Closeable close){
		try {
			if(close != null && close instanceof Closeable){
				close.close();
			}
		} catch (IOException e) {
			LogUtil.e(e);
		}
	}
	
	/**
	 * 验证手机号码
	 * @param context
	 * @param number
	 * @return
	 */
	public static boolean checkPhone(Context context, String number) {
		// The rules are checked in order, and only the first failure is shown. For example,
		// "23812345678" has 11 characters but fails the leading-"1" rule.
		if(TextUtils.isEmpty(number)){
			ToastUtil.show(context, "请输入手机号码");
			return false;
		}else if(number.length()!=11){
			ToastUtil.show(context, "请输入11位的手机号");
	    	return false;
	    }else if (!number.startsWith("1")) {
	    	ToastUtil.show(context, "手机号码不符合规则");
	    	return false;
		}
		return true;
	}
	
	/**
	 * 验证验证码
	 * @param context
	 * @param number
	 * @return
	 */
	public static boolean checkVerifyCode(Context context, String number) {
		if(TextUtils.isEmpty(number)){
			ToastUtil.show(context, "请输入验证码");
			return false;
		}
		return true;
	}
	
	/**
	 * 验证账号
	 * @param context
	 * @param account
	 * @return
	 */
	public static boolean checkAccount(Context context, String account) {
		if(TextUtils.isEmpty(account)){
			ToastUtil.show(context, "请输入账号或手机号");
			return false;
		}
		return true;
	}
	
	/**
	 * 验证密码
	 * @param context
	 * @param pwd
	 * @return
	 */
	public static boolean checkPassword(Context context, String pwd) {
		if(TextUtils.isEmpty(pwd)){
			ToastUtil.show(context, "请输入密码");
			return false;
		}else if(pwd.length()<6 || pwd.length()>32){
			ToastUtil.show(context, "请输入6~32位密码");
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 验证身份证
	 * @param context
	 * @param idCardNum
	 * @return
	 */
	public static boolean checkIdCardNum(Context context, String idCardNum) {
		LogUtil.dwithLine("text length = " + idCardNum.length());
		if(TextUtils.isEmpty(idCardNum)){
			ToastUtil.show(context, "请输入正确的身份证号码");
			return false;
		}else if(idCardNum.length()<17 || idCardNum.length()>18){
			ToastUtil.show(context, "请输入正确的身份证号码");
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 验证姓名
	 * @param context
	 * @param realName
	 * @return
	 */
	public static boolean checkRealName(Context context, String realName) {
		if(TextUtils.isEmpty(realName)){
			ToastUtil.show(context, "请输入真实姓名");
			return false;
		}else if(realName.length()<2 || realName.length()>5){
			ToastUtil.show(context, "输入的姓名格式不对");
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 获取当前app的名字
	 * @param context
	 * @return
	 */
	public static synchronized String getAppName(Context context) {
        String applicationName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // The label is looked up as a string resource; any exception in the lookup leaves the
            // result as "".
            int stringId = packageInfo.applicationInfo.labelRes;
            applicationName = context.getResources().getString(stringId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return applicationName;
    }
	
	/**
	 * 获取软件图标Logo
	 * @param context
	 * @return
	 */
	public static synchronized Drawable getAppLogo(Context context) {
		PackageManager pm = null;
		ApplicationInfo info = null;
		try {
			pm = context.getApplicationContext().getPackageManager();
			info = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return pm.getApplicationIcon(info);
	}
	
	
	/**
	 * WIFI是否可用
	 * @param context
	 * @return
	 */
	public static boolean isWifiAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// This is true only when an active network exists, is connected and is of the Wi-Fi type.
		return (info != null) && info.isConnected() && (info.getType() == ConnectivityManager.TYPE_WIFI);
	}
	
	/**
	 * APP是否第一次启动（只能首次启动返回1，其他返回0）
	 * @return
	 */
	public static int isFirstStart() {
		// When the key is absent the default 1 is returned and 0 is stored, so only the first call
		// ever returns 1 and later calls return 0.
		int res = SharePrefUtil.getInt("key_is_firststart", 1);
		if (res == 1) {
			SharePrefUtil.putInt("key_is_firststart", 0);
		}
		return res;
	}
	
	public static String getTag1(Context context) {
		return readDealId(context);
	}
	
	public static String getTag2(Context context) {
		return YPSdk.get().getAppInfo().getAppId();
	}
	
	public static int getTag3(Context context) {
		String dealid = readDealId(context);
		// For a ten-character id, the characters at indices 5 and 6 are parsed as an int. For
		// example, "1234507890" gives "07", which is 7. Any other length gives 0.
		if(dealid.length() != 10){
			return 0;
		}else{
			String promotionCode = dealid.substring(5, 7);
			return Integer.parseInt(promotionCode);
		}
	}
	
	public static String getTag4(Context context) {
		return "";
	}
	
	/**
	 * 读取协议号
	 * @param context
	 * @return
	 */
	public static String readDealId(Context context){
		ApplicationInfo appInfo = context.getApplicationInfo();
		String dealid ="";
            ZipFile zipfile = null;
      try {
            // The comment stored in the APK's own zip archive is read, and its first ten
            // characters are taken as the id. The archive is closed in the finally block whether
            // or not reading succeeds.
            zipfile =new ZipFile(appInfo.sourceDir);
          String comment =zipfile.getComment();
          if(comment!=null){
        	  dealid = comment.substring(0, 10);
        	  LogUtil.e("read = "+ dealid);
          }
      } catch(IOException io) {
            io.printStackTrace();
      }finally{
    	  if(zipfile != null){
    		  try {
				zipfile.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	  }
      }
      
      // Second source: the manifest meta-data "sdk_tag", with its first three characters dropped.
      if(TextUtils.isEmpty(dealid)){
    	  dealid =getMetaData(context,"sdk_tag");
    	  if(!TextUtils.isEmpty(dealid)){
    		  dealid=dealid.substring(3);
    		  LogUtil.e("read meta = "+ dealid);
    	  }
      }
      // Last fallback: the app id followed by five zeros. With a five-character app id, getTag3
      // then reads "00" and returns 0.
      if(TextUtils.isEmpty(dealid)){
  		dealid =YPSdk.get().getAppInfo().getAppId() + "00000";
  	}
      return dealid;
	}
	
	public static String getMetaData(Context context,String key){
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if(appInfo != null && appInfo.metaData != null && appInfo.metaData.get(key) != null){
			// Concatenating with "" turns non-string meta-data such as integers into text. A
			// missing key or a failed package lookup returns "".
			return "" + appInfo.metaData.get(key);
		}
		return "";
	}
	
}
