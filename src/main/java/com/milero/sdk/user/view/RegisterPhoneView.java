/*
 * Phone-number registration screen. The user first requests an SMS code, and a successful request
 * starts a 60-second countdown on the send button. The user then submits phone, password and code,
 * and after a successful registration the same credentials are logged in through LoginManager. The
 * flag isSendVerifyCodeSuccess links the two steps: register refuses to run until a code request
 * has succeeded, and initData clears the flag along with the phone and code fields. The countdown
 * runs on a Handler and Runnable pair that delCountTime removes after registration and in
 * onDestroy.
 */
package com.milero.sdk.user.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.applog.GameReportHelper;
import com.milero.sdk.bean.CommonRequestInfo;
import com.milero.sdk.bean.UserRegisterRequestInfo;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.lib.nohttp.rest.Response;
import com.milero.sdk.listener.HttpListener;
import com.milero.sdk.manager.LoginManager;
import com.milero.sdk.net.RequestHelper;
import com.milero.sdk.user.UserActivity;
import com.milero.sdk.user.UserBaseView;
import com.milero.sdk.user.UserViewEnum;
import com.milero.sdk.user.VerifyRealnameDialog;
import com.milero.sdk.util.ConfigUtil;
import com.milero.sdk.util.DeviceUtil;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.ToastUtil;
import com.milero.sdk.util.Utils;
import com.milero.sdk.view.TextViewWithLine;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RegisterPhoneView extends UserBaseView implements View.OnClickListener{
    /**
     * 手机号码输入框
     */
	private EditText phoneEditText;
    /**
     * 验证码输入框
     */
	private EditText verifyCodeEditText;
    /**
     * 密码输入框
     */
	private EditText passwdEditText;
    /**
     * 注册按钮
     */
	private Button registerButton;
    /**
     * 快速注册
     */
	private TextViewWithLine quickRegisterButton;
	
    /**
     * 返回登陆回退键
     */
	private LinearLayout llBackLogin;
	/**
	 *返回登陆按钮
	 */
	private TextViewWithLine backTextView;
    /**
     * 发送验证码
     */
	private Button sendVerifyCodeButton;
	/**
	 * 验证码时间
	 */
	final int COUNT_TIME = 60;//短信验证码时间
	/**
	 * 短信的验证码
	 */
	private String smsCode = "";
	/**
	 * 倒计时剩余秒数
	 */
	private int recLen = COUNT_TIME;
	/**
	 * 倒计时任务
	 */
	Runnable runnable;
	/**
	 * 处理事件
	 */
	private Handler handler;
	/**
	 * 是否发送验证码成功
	 */
	private boolean isSendVerifyCodeSuccess = false;

	/**
	 *  验证码按钮状态
	 */
	interface VerifyButtonState {
		/**
		 * States passed to setVerifyButtonState: 0 is the idle "发送验证码" label, 1 is disabled during
		 * the countdown, and 2 is enabled again as "重新发送".
		 */
		int STATE_ENABLE = 0;
		int STATE_INVALID = 1;
		int STATE_ENABLE_AGAIN = 2;
	}

    /**
     * 构造函数
     * @param context  上下文
     */
	public RegisterPhoneView(Context context) {
		super(context);
	}

    /**
     * 构造函数
     * @param context  上下文
     * @param attrs   属性
     */
	public RegisterPhoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * 构造函数
     * @param context  上下文
     * @param attrs   属性
     * @param defStyle   默认风格
     */
	public RegisterPhoneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    /**
     * 方法名称：initView
     * 功能描述：初始化视图管理器
     * @param context  上下文
     * @param attrs   属性
     *
     */
	@Override
	public void initView(Context context, AttributeSet attrs) {
		mView = createView("ppa_user_register_phone_view");
		setTitle("手机注册");
		
		phoneEditText = (EditText) findViewId("et_phone");
		verifyCodeEditText = (EditText) findViewId("et_verifyvode");
		passwdEditText = (EditText) findViewId("et_passwd");
		registerButton = (Button) findViewId("btn_register");
		quickRegisterButton = (TextViewWithLine)findViewId("tv_quick_register");
		// The send-code button is looked up as "btn_find_account_pas", which is the id that
		// onClick maps to getVerifyCode.
		sendVerifyCodeButton = (Button) findViewId("btn_find_account_pas");
		backTextView = (TextViewWithLine) findViewId("tv_back_to_login");
		llBackLogin = (LinearLayout) findViewId("ll_back_to_login");
		
		registerButton.setOnClickListener(this);
		sendVerifyCodeButton.setOnClickListener(this);
		// Back-to-login is handled on the container ll_back_to_login, so a tap anywhere in that
		// row switches to the login view.
		llBackLogin.setOnClickListener(this);
		quickRegisterButton.setOnClickListener(this);
	}

    /**
     * 方法名称：onClick
     * 功能描述：单击动作处理
     * @param v 控件对象
     *
     */
	@Override
	public void onClick(View v) {
		// Taps that isDoubleClick flags are ignored before dispatching by id.
		if(isDoubleClick()){
			return;
		}
		int id = v.getId();
		if(id == getViewId("btn_register")){
			register();
		}else if(id == getViewId("btn_find_account_pas")){
			getVerifyCode();
		}else if (id == getViewId("ll_back_to_login")) {
			UserActivity activity = (UserActivity)mContext;
			activity.OnReplaceView(UserViewEnum.LoginView, null);
		} else if (id == getViewId("tv_quick_register")) {
			UserActivity activity = (UserActivity)mContext;
			activity.OnReplaceView(UserViewEnum.RegisterQuickView, null);
		}

	}

    /**
     * 方法名称：initData
     * 功能描述：初始化数据
     *
     */
	@Override
	public void initData() {
		// Clearing the flag means a code requested in an earlier visit must be requested again
		// before register will run. The password field is left as it was.
		isSendVerifyCodeSuccess = false;
		smsCode = "";
		phoneEditText.setText("");
		verifyCodeEditText.setText("");
		setVerifyButtonState(VerifyButtonState.STATE_ENABLE);
	}

    /**
     * 方法名称：getViewIndex
     * 功能描述：得到界面索引
     *
     */
	@Override
	public UserViewEnum getViewIndex() {
		return UserViewEnum.RegisterPhoneView;
	}

    /**
     * 方法名称：setView
     * 功能描述：设置视图
     *
     */
	@Override
	public void setView() {

	}

    /**
     * 方法名称：getVerifyCode
     * 功能描述：获取验证码
     *
     */
	private void getVerifyCode() {
		//限制模拟器注册
		if (!ConfigUtil.isAllowRegister(mContext)) {
			// ConfigUtil.isAllowRegister gates both requesting a code and registering. When it
			// reports false, this toast is shown and nothing is sent.
			ToastUtil.show(mContext, "您正在使用模拟器，无法发送注册验证码！");
			return;
		}
		
		if (!Utils.checkPhone(mContext,
				phoneEditText.getText().toString())) {
			return;
		}
		
		String mobile = phoneEditText.getText().toString();
		// Seconds since the epoch as a string; for example, 1234567890123 ms becomes "1234567890".
		String time = System.currentTimeMillis() / 1000 + "";
		
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("app_id", YPSdk.get().getAppInfo().getAppId());
		params.put("device", DeviceUtil.getUniqueID(mContext));
		params.put("name", mobile);
		params.put("phone", mobile);
		params.put("time", time);
		params.put("type", "register");
		// The signature is computed from the map as it stands at this point, so it has to be added
		// last. Any field put afterwards would not be part of it.
		params.put("sign",CommonRequestInfo.createSign(params));

		RequestHelper.getSmsCode((Activity)mContext,params,"",  new HttpListener<String>() {
			@Override
			public void onSucceed(int what, Response<String> response) {

				JSONObject content = JSONObject.parseObject(response.get());
				// A "ret" of 0 marks success, and only then is the flag set and the countdown
				// started. Other values show the server's "msg" and leave the button usable.
				if(content.getInteger("ret") == 0){
					ToastUtil.show(mContext, "请求验证码成功！");
					isSendVerifyCodeSuccess = true;
					countTime();
				}else{
					ToastUtil.show(mContext, content.getString("msg"));
				}
			}
			@Override
			public void onFailed(int what, Response<String> response) {
				LogUtil.e("---------------fail");
				ToastUtil.show(mContext, "请求验证码失败！");
			}
		});
	}
	
	/**
     * 方法名称：register
     * 功能描述：注册
     *
     */
	private void register() {
		//限制模拟器注册
		if (!ConfigUtil.isAllowRegister(mContext)) {
			ToastUtil.show(mContext, "您正在使用模拟器，无法注册！");
			return;
		}
		
		// This flag is set only by a successful code request in getVerifyCode and is cleared in
		// initData.
		if(!isSendVerifyCodeSuccess){
			ToastUtil.show(mContext, "未发送验证码成功");
			return;
		}
		
		if(!Utils.checkPhone(mContext, phoneEditText.getText().toString())
				|| !Utils.checkPassword(mContext, passwdEditText.getText().toString()) 
				|| !Utils.checkVerifyCode(mContext, verifyCodeEditText.getText().toString())){
			return;
		}
		
        final String mobile = phoneEditText.getText().toString();
        final String passwd = passwdEditText.getText().toString();
		final String code = verifyCodeEditText.getText().toString();

		Map<String,Object> params = UserRegisterRequestInfo.buildPhoneParames(mContext,mobile,passwd,code);

		// In onSucceed, the phone is read from the request's "name" parameter and the password
		// from response.getTag(), not from the input fields.
		RequestHelper.createPhoneRegisterRequest((Activity)mContext,params,passwd, new HttpListener<String>() {
			@Override
			public void onSucceed(int what, Response<String> response) {
				JSONObject content = JSONObject.parseObject(response.get());
				
				if(content.getInteger("ret") == 0){
					content.getJSONObject("data").getString("user_id");
					// A successful registration stops the countdown and restores the idle
					// send-button label before the automatic login starts.
					delCountTime();
					GameReportHelper.onEventRegister("phone",true);
					
					String mobile = (String) response.request().getParamKeyValues().getFirstValue("name");
					String passwd= response.getTag() + "";
					
					// Same success handling as the login screen: the real-name dialog is shown on
					// the game activity, then the login activity finishes. The only difference is
					// that LOGIN_TAG_REGISTER_TO_LOGIN is passed in place of the normal tag.
					LoginManager.get().doLogin((Activity)mContext, mobile, passwd, 0, LoginManager.LOGIN_TAG_REGISTER_TO_LOGIN, new LoginManager.LoginListener() {
						@Override
						public void onComplete(boolean isSuccess) {
							if(isSuccess){
								VerifyRealnameDialog.showLoginVerifyDialog(YPSdk.get().getGameActivity());
								UserActivity activity = (UserActivity)mContext;
								activity.finishActivity();
							}
						}
					});
				}else{
					ToastUtil.show(mContext, content.getString("msg"));
				}
				
			}
			@Override
			public void onFailed(int what, Response<String> response) {
				LogUtil.e("---------------fail");
				ToastUtil.show(mContext, "请求失败");
			}
		});
	}

    /**
     * 方法名称：delCountTime
     * 功能描述：删除倒计时
     *
     */
	private void delCountTime(){
		// Resets the button first, then removes any pending tick. Nulling handler makes the next
		// countTime build a fresh Handler and Runnable.
		setVerifyButtonState(VerifyButtonState.STATE_ENABLE);
		if(runnable != null){
			handler.removeCallbacks(runnable);
			runnable = null;
			handler = null;	
		}
	}
	
    /**
     * 方法名称：countTime
     * 功能描述：开始倒计时
     *
     */
	private void countTime(){
		// The Handler and Runnable are built once and reused for later countdowns until
		// delCountTime clears them.
		if(handler == null){
			handler = new Handler();
			runnable = new Runnable() {
				public void run() {
					// Each tick lowers recLen and reposts itself after 1000 ms, so starting from
					// 60 the label counts from 59S down to 1S. The tick that finds recLen at 1
					// resets it to 60 and re-enables the button as "重新发送".
					if(recLen > 1){
						recLen--;
						setVerifyButtonState(VerifyButtonState.STATE_INVALID);
						sendVerifyCodeButton.setText(String.format(Locale.CHINESE, "重新发送 (%dS)", recLen));
						handler.postDelayed(this, 1000);
					}else{
						recLen = COUNT_TIME;
						setVerifyButtonState(VerifyButtonState.STATE_ENABLE_AGAIN);
					}
				}
			};
		}
		// A zero delay runs the first tick right away, so the button is disabled as soon as the
		// code request succeeds.
		handler.postDelayed(runnable, 0);
	}
	
	/**
	 * 方法名称：onDestroy
	 * 功能描述：销毁
	 *
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the pending tick here keeps the runnable from updating the button after the
		// view is destroyed.
		delCountTime();
	}

    /**
     * 方法名称：setVerifyButtonState
     * 功能描述：设置验证按钮状态
     *
     */
	public void setVerifyButtonState(int state) {
		// Values other than the three constants leave the button unchanged. STATE_INVALID sets no
		// text, so the countdown label written by the runnable stays.
		if (state == VerifyButtonState.STATE_ENABLE) {
			sendVerifyCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "ppa_verifycode_btn_bg"));
			sendVerifyCodeButton.setEnabled(true);
			sendVerifyCodeButton.setText("发送验证码");
			sendVerifyCodeButton.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"ppa_button_font_color")));
		} else if (state == VerifyButtonState.STATE_INVALID) {
			sendVerifyCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "ppa_verifycode_btn_gray_bg"));
			sendVerifyCodeButton.setEnabled(false);
			sendVerifyCodeButton.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"ppa_box_line_color")));
		} else if (state == VerifyButtonState.STATE_ENABLE_AGAIN) {
			sendVerifyCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "ppa_verifycode_btn_bg"));
			sendVerifyCodeButton.setEnabled(true);
			sendVerifyCodeButton.setText("重新发送");
			sendVerifyCodeButton.setTextColor(ResourceUtil.getColorId(mContext,"ppa_button_font_color"));
			sendVerifyCodeButton.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"ppa_button_font_color")));
		}
	}
}
