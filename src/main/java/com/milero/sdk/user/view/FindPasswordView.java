/*
 * Runs the password-reset screen inside UserActivity. The user enters a phone number, requests an
 * SMS code through VerifyCode, which also runs the button's countdown, and then submits a new
 * password with that code. Submission is allowed only after VerifyCode's success callback sets
 * isSendVerifyCodeSuccess, and initData clears that flag and the code field whenever the view is
 * reset. On a server reply with ret 0, the countdown is cancelled and the activity swaps back to
 * LoginView. All taps go through a single onClick with a double-click filter.
 */
package com.milero.sdk.user.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.bean.UserFindPasswdRequestInfo;
import com.milero.sdk.lib.nohttp.rest.Response;
import com.milero.sdk.listener.HttpListener;
import com.milero.sdk.manager.VerifyCode;
import com.milero.sdk.net.RequestHelper;
import com.milero.sdk.user.UserActivity;
import com.milero.sdk.user.UserBaseView;
import com.milero.sdk.user.UserViewEnum;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ToastUtil;
import com.milero.sdk.util.Utils;
import com.milero.sdk.view.TextViewWithLine;

import java.util.Map;

/**
 * 找回密码
 * 
 * 分为3步
 * <ol>
 * <li>1.填写账号/手机号码</li>
 * <li>2.发送验证码到指定的手机上</li>
 * <li>3.验证验证码是否成功并修改密码(重新登陆)</li>
 * </ol>
 * 
 * 
 */
public class FindPasswordView extends UserBaseView implements View.OnClickListener {
	
	//手机/账号
	private EditText accountEditText;
	//验证码
	private EditText verifyCodeEditText;
	//密码
	private EditText passwdEditText;
	//发送验证码
	private Button sendVerifyCodeButton;
	//确定
	private Button findButton;

	private LinearLayout llBackLogin;

	private String smsCode = "";
	/**
	 * Becomes true only in VerifyCode's onSuccess callback; modify refuses to send a request while
	 * it is false.
	 */
	private boolean isSendVerifyCodeSuccess = false;
	
	//返回
	private TextView backTextView; 
	private VerifyCode mVerifyCodeButton;
	
	
	public FindPasswordView(Context context) {
		super(context);
	}

	public FindPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FindPasswordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initView(Context context, AttributeSet attrs) {

		// Must run before the findViewId lookups below, since they search the view it creates.
		mView = super.createView("ppa_user_findpassword_view");

		super.setTitle("重置密码");


		accountEditText = (EditText)findViewId("et_account");
		passwdEditText = (EditText)findViewId("et_password");
		verifyCodeEditText = (EditText) findViewId("et_verifyvode");
		sendVerifyCodeButton = (Button) findViewId("btn_find_account_pas");
		findButton = (Button) findViewId("btn_enter");
		TextViewWithLine backTextView = (TextViewWithLine)findViewId("tv_back_to_login");

		findButton.setOnClickListener(this);
		sendVerifyCodeButton.setOnClickListener(this);
		backTextView.setOnClickListener(this);
		
		//倒计时
		mVerifyCodeButton = new VerifyCode(mContext,sendVerifyCodeButton);
		
	}

	@Override
	public void setView() {
		
	}

	@Override
	public void onClick(View v) {
		// Repeated taps reported by the base class's double-click check are ignored before
		// dispatch.
		if(isDoubleClick()) return ;
		int viewId = v.getId();
		// View ids are resolved from resource names at run time, so they are compared through
		// getViewId rather than R constants.
		if(viewId == getViewId("btn_enter")){
			modify();
		}else if(viewId == getViewId("btn_find_account_pas")){//发送验证码
			getVerifyCode();
		}else if(viewId == getViewId("tv_back_to_login")){//返到登录界面
			// Assumes the hosting context is a UserActivity; any other host fails this cast.
			UserActivity activity = (UserActivity) mContext;
			activity.OnReplaceView(UserViewEnum.LoginView,null);
		}
	}

	@Override
	public void initData() {
		// Resets the screen so a code sent during an earlier visit cannot be used to submit, and
		// re-enables the send button.
		isSendVerifyCodeSuccess = false;
		smsCode = "";
		verifyCodeEditText.setText("");
		mVerifyCodeButton.setVerifyButtonState(VerifyCode.STATE_ENABLE);
	}

	@Override
	public UserViewEnum getViewIndex() {
		return UserViewEnum.FindPasswordView;
	}
	
	private void getVerifyCode(){
		
		String account = accountEditText.getText().toString();
		// One field holds either an account or a phone number, so the same text is passed for both
		// arguments.
		String phone = accountEditText.getText().toString();
		mVerifyCodeButton.getVerifyCode(account, phone, VerifyCode.TYPE_RESET_PASSWD, new VerifyCode.VerifyCodeListener() {
			@Override
			public void onSuccess() {
				isSendVerifyCodeSuccess = true;
			}
		});
		
	}
	
	/**
	 * 修改密码
	 */
	private void modify(){
		// The checks are chained with &&, so once one fails the later ones are not run. For
		// example, an invalid phone skips both the password and code checks.
		if(!isSendVerifyCodeSuccess){
			ToastUtil.show(mContext, "未发送验证码成功");
		}else{

			// The account text must pass checkPhone here, even though the field also accepts an
			// account when requesting a code.
			boolean checkAccount = Utils.checkPhone(mContext, accountEditText.getText().toString());
			boolean checkPass = checkAccount && Utils.checkPassword(mContext,passwdEditText.getText().toString());
			boolean checkVerifyCode = checkPass && Utils.checkVerifyCode(mContext,verifyCodeEditText.getText().toString());
			
			if(checkAccount && checkPass && checkVerifyCode){
				
				String account = accountEditText.getText().toString();
				String verifyCode = verifyCodeEditText.getText().toString();
				String password = passwdEditText.getText().toString();
				
				Map<String, Object> map = UserFindPasswdRequestInfo.buildParames(mContext, account, password, verifyCode);
				RequestHelper.findPasswd((Activity) mContext, map, "", new HttpListener<String>() {
					
					@Override
					public void onSucceed(int what, Response<String> response) {
						JSONObject jsonObject = JSONObject.parseObject(response.get());
						int ret = jsonObject.getInteger("ret");
						if(ret == 0){
							ToastUtil.show(mContext, "修改成功");
							UserActivity activity = (UserActivity) mContext;
							// The countdown is stopped before the view is replaced, so it does not
							// keep running after the swap.
							mVerifyCodeButton.delCountTime();
							activity.OnReplaceView(UserViewEnum.LoginView,"");
						}else{
							String msg = jsonObject.getString("msg");
							ToastUtil.show(mContext, msg);
						}
						
					}
					
					@Override
					public void onFailed(int what, Response<String> response) {
						LogUtil.e("---------------fail");
						ToastUtil.show(mContext, "请求失败");
					}
				});
				
			}
			
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any running countdown when the view is torn down.
		mVerifyCodeButton.delCountTime();
	}
}
