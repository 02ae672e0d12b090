/*
 * Shows a modal real-name verification dialog that collects a name and an ID number, signs them
 * with the app id, user id and a timestamp, and posts them through RequestHelper. Three static
 * show methods first check the app config and the cached user's is_idauth flag. Only then do they
 * build a dialog with a type that decides the tip text and what the cancel button does. A server
 * reply with ret 0 closes the dialog and marks the cached UserInfo as verified, so later checks no
 * longer open it. The close icon is hidden, and the back key and outside touches are blocked, so
 * only the cancel button or a successful submission closes it.
 */
package com.milero.sdk.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.bean.CommonRequestInfo;
import com.milero.sdk.bean.UserInfo;
import com.milero.sdk.cp.YPCode;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.cp.listener.YPSdkListener;
import com.milero.sdk.lib.nohttp.rest.Response;
import com.milero.sdk.listener.HttpListener;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.net.RequestHelper;
import com.milero.sdk.util.ConfigUtil;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.ToastUtil;
import com.milero.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class VerifyRealnameDialog extends Dialog {

	/** 登录过程中的验证 */
	public final static int LOGIN = 1;
	/** 支付过程中的验证 */
	public final static int PAY = 2;
	/**
	 * 
	 * 游客登录到普通账号的验证
	 */
	public final static int YOUKE = 3;

	private Context 	   mContext;
	private View	  	   rootView;
	private TextView 	   tvTitle;
	private EditText  	   idCardEditText;
	private EditText 	   realNameEditText;
	private EditText     phoneEditText;
	private Button    	   submitButton;
	private Button    	   cancelButton;
	private TextView  	   tips;
	private ImageView 	   closeImageView;

	/**
	 * Returns null until rootView is inflated. The unchecked cast means a layout element of
	 * another widget type fails with ClassCastException at the caller's assignment.
	 */
	@SuppressWarnings("unchecked")
	private<T extends View> T findViewId(String id) {
		if (rootView == null) {
			return null;
		}
		return (T) rootView.findViewById(ResourceUtil.getId(mContext, id));
	}

	/**
	 * type is LOGIN, PAY or YOUKE, and content is used as the tip text only when type is YOUKE.
	 */
	public VerifyRealnameDialog(Context context, final int type,final String content) {
		super(context, ResourceUtil.getStyleId(context, "ppa_waite_dialog"));
		mContext = context;
		init(type,content);
		this.setCanceledOnTouchOutside(false);
	}

	private void init(int type,String content) {

		// Must run before any findViewId call, because findViewId returns null while rootView is
		// unset.
		rootView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(getContext(), "ppa_user_realname"), null);
		setContentView(rootView);

		tvTitle = findViewId("tv_login_title");
		tvTitle.setText("实名认证");
		idCardEditText  = findViewId("et_idcard");
		realNameEditText= findViewId("et_realname");
		phoneEditText= findViewId("et_realphone");
		submitButton    = findViewId("btn_confirm");
		closeImageView  = findViewId("iv_close");
		cancelButton    = findViewId("btn_cancel");
		tips = findViewId("tips");

		// Has to come after closeImageView is looked up, since it changes that view's visibility.
		setIsForceRealName(true);
		
		// For LOGIN the tip text stays as the layout defines it.
		if (type == PAY) {
			tips.setText("根据国家相关法规，在充值前需要您进行实名认证");
		}else if(type == YOUKE){
			tips.setText(content);
		}
		// LOGIN and PAY make cancel a plain close. Any other type turns it into an exit-login
		// button that also reports onLogout with CODE_SUCCESS to the registered SDK listener, if
		// one is set.
		if (type == LOGIN || type==PAY) {
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		} else {
			cancelButton.setText("退出登录");
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					YPSdkListener mYPSdkListener = YPSdk.get().getYPSdkListener();
					if (mYPSdkListener != null) {
						mYPSdkListener.onLogout(YPCode.CODE_SUCCESS);
					}
				}
			});
		}

		submitButton.setOnClickListener(new OnNoDoubleClickListener() {
			@Override
			public void onClickFilter(View v) {
				final String idCard = idCardEditText.getText().toString();
				final String realName = realNameEditText.getText().toString();
				final String phone = phoneEditText.getText().toString();
				// If either check fails, the method returns and no request is sent.
				if (!Utils.checkRealName(mContext, realName) || !Utils.checkIdCardNum(mContext, idCard)){
					return ;
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("app_id", YPSdk.get().getAppInfo().getAppId());
				map.put("user_id", AccountManager.get().getUid());
				map.put("id_number", idCard);
				map.put("real_name", realName);
				// Seconds since the epoch. The sign is computed over every entry already in the
				// map, so any new field must be put before the sign line to be covered by it.
				map.put("time", System.currentTimeMillis() / 1000);
				map.put("sign", CommonRequestInfo.createSign(map));
				// mContext is cast to Activity, so the dialog must be built with an Activity
				// context, as the static show methods do.
				RequestHelper.createRealNameRequest((Activity)mContext, map, "", new HttpListener<String>() {

					@Override
					public void onSucceed(int what, Response<String> response) {
						JSONObject jsonObject =JSONObject.parseObject(response.get());
						int ret = jsonObject.getInteger("ret");
						// Only ret 0 counts as success. Any other value shows the server's msg
						// text and leaves the dialog open.
						if (ret == 0) {
							dismiss();
							ToastUtil.show(mContext, "实名认证成功");
							UserInfo userInfo = AccountManager.get().getUser();
							// Updating the cached user makes the login and pay checks skip the
							// dialog from now on.
							userInfo.setIs_idauth(1);
						}else {
							String msg = jsonObject.getString("msg");
							ToastUtil.show(mContext, msg);
						}
					}

					@Override
					public void onFailed(int what, Response<String> response) {
						// A transport failure only shows a toast, so the user can press submit
						// again.
						ToastUtil.show(mContext, "实名认证失败");
					}
				});
			}
		});

		closeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	/**
	 * 
	 * 登录前的实名认证
	 * @param activity
	 */
	public static void showLoginVerifyDialog(final Activity activity){
	    // Returns without showing anything when the config is not loaded or ID verification is
	    // switched off.
	    if(YPSdk.get().getAppInfo().getAppConfigInfo() == null || !ConfigUtil.isIdauth()){
	      return ;
      }
		UserInfo userInfo = AccountManager.get().getUser();
		//尚未实名时弹出认证框
		if(userInfo!=null&&userInfo.getIs_idauth() == 0){
			VerifyRealnameDialog realnameDialog = new VerifyRealnameDialog(activity, LOGIN,"");
			realnameDialog.show();
		}
	}

	/**
	 * Same gate as the login check, but uses the YOUKE type, so the caller's text becomes the tip
	 * and cancel logs the user out.
	 */
	public static void showYoukeVerifyDialog(final Activity activity,String content){
	    if(YPSdk.get().getAppInfo().getAppConfigInfo() == null || !ConfigUtil.isIdauth()){
	      return ;
      }
		UserInfo userInfo = AccountManager.get().getUser();
		//尚未实名时弹出认证框
		if(userInfo!=null&&userInfo.getIs_idauth() == 0){
			VerifyRealnameDialog realnameDialog = new VerifyRealnameDialog(activity, YOUKE,content);
			realnameDialog.show();
		}
	}
	
	/**
	 * 
	 * 
	 * 支付前的实名认证  
	 * @param activity  
	 * @return 是否弹出了认证框
	 */
	public static boolean showPayVerifyDialog(final Activity activity){
	    // Gated by isShowIdauthOnPay rather than isIdauth. The return value tells the caller
	    // whether a dialog was actually shown.
	    boolean isShow = false;
	    if(YPSdk.get().getAppInfo().getAppConfigInfo() != null){
    		UserInfo userInfo = AccountManager.get().getUser();
    		boolean isIdauth = userInfo.getIs_idauth()==1;
    		LogUtil.e(ConfigUtil.isShowIdauthOnPay()+"");
    		if(ConfigUtil.isShowIdauthOnPay()&&!isIdauth){
    			VerifyRealnameDialog realnameDialog = new VerifyRealnameDialog(activity, PAY,"");
    			realnameDialog.show();
    			isShow = true;
    		}
	    }
		return isShow;
	}
	
	/**
	 * true hides the close icon and blocks both the back key and outside touches; false restores
	 * all three.
	 */
	private void setIsForceRealName(boolean force) {
		closeImageView.setVisibility(force? View.GONE : View.VISIBLE);
		this.setCancelable(!force);
		this.setCanceledOnTouchOutside(!force);
	}

}
