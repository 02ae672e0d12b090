/*
 * Lets the user bind a phone number to the cached account. The user first requests a code for the
 * typed number through VerifyCode, whose success callback sets isSendVerifyCodeSuccess. bind()
 * then checks that flag, validates phone and code with Utils, and sends them with the user name to
 * RequestHelper.bindMobile. On a zero ret the cached user's bind flag and phone are updated and
 * the window closes.
 */
package com.milero.sdk.view.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.bean.UserBindRequestInfo;
import com.milero.sdk.lib.nohttp.rest.Response;
import com.milero.sdk.listener.HttpListener;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.manager.VerifyCode;
import com.milero.sdk.net.RequestHelper;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ToastUtil;
import com.milero.sdk.util.Utils;

import java.util.Map;

public class FloatWindowViewPersonBind extends FloatWindowViewPersonBase{


	private VerifyCode mVerifyCodeButton;
	EditText phoneEdit;
	EditText codeEdit;
	/**
	 * Set only by VerifyCode's success callback; bind() refuses to send until it is true.
	 */
	private boolean isSendVerifyCodeSuccess = false;

	public FloatWindowViewPersonBind(final Context context){
		super(context, "ppa_floatwindow_select_person_bind");

		initView();
	}

	private void initView(){
		phoneEdit = findView("et_phone");
		codeEdit = findView("et_verifyvode");
		Button codeBtn = findView("codebutton");
		Button okBtn = findView("btn_enter");

		codeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getVerifyCode();
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bind();
			}
		});

		// Created after super() returns and the popup is shown; onClose relies on it to stop the
		// resend countdown.
		mVerifyCodeButton = new VerifyCode(mContext, codeBtn);
	}

	@Override
	void onClose() {
		mVerifyCodeButton.delCountTime();
	}

	private void  getVerifyCode(){

		String username = AccountManager.get().getUser().getUser_name();
		// Sends the current user name and the number typed right now, with TYPE_BIND.
		mVerifyCodeButton.getVerifyCode(username, phoneEdit.getText().toString(),  VerifyCode.TYPE_BIND, new VerifyCode.VerifyCodeListener() {
			@Override
			public void onSuccess() {
				isSendVerifyCodeSuccess = true;
			}
		});
	}

	private void bind(){
		if( ! isSendVerifyCodeSuccess){
			ToastUtil.show(mContext, "未发送验证码");
			return;
		}

		String mobilePhoneNum = phoneEdit.getText().toString();
		String code = codeEdit.getText().toString();

		// Nothing is sent unless both checks on the typed phone and code pass.
		if( Utils.checkPhone(mContext, mobilePhoneNum) && Utils.checkVerifyCode(mContext, code)  ){
			Map<String, Object> params = UserBindRequestInfo.buildParames(mContext, AccountManager.get().getUser().getUser_name(), mobilePhoneNum, code);
			RequestHelper.bindMobile((Activity)mContext, params, "", new HttpListener<String>() {
				@Override
				public void onSucceed(int what, Response<String> response) {
					JSONObject content = JSONObject.parseObject(response.get());
					// A ret of 0 is success; any other value shows the server's msg text and
					// leaves the window open.
					int ret = content.getInteger("ret");
					if(ret == 0){
						ToastUtil.show(mContext, "绑定成功");
						// The confirmed number is read from data.data in the response and written
						// to the cached user together with is_bindphone 1, which the menus read
						// later.
						String mobile = content.getJSONObject("data").getString("data");
						AccountManager.get().getUser().setIs_bindphone(1);
						AccountManager.get().getUser().setUser_phone(mobile);
						close();
					}else {
						ToastUtil.show(mContext, content.getString("msg"));
					}
				}

				@Override
				public void onFailed(int what, Response<String> response) {
					LogUtil.e("解除绑定fail");
					ToastUtil.show(mContext, "请求失败");

				}
			});
		}
	}
}
