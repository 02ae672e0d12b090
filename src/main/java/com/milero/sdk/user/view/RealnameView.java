/*
 * Real-name verification screen. It restricts the name field to Chinese characters, validates the
 * name, ID number and phone with Utils, and posts them with the current account's uid and the app
 * id through RequestHelper.createRealNameRequest. A response whose "code" is "0" closes the
 * hosting activity. Any other code shows the server's "message", and a transport failure shows a
 * fixed failure toast.
 */
package com.milero.sdk.user.view;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.lib.nohttp.rest.Response;
import com.milero.sdk.listener.HttpListener;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.net.RequestHelper;
import com.milero.sdk.user.UserActivity;
import com.milero.sdk.user.UserBaseView;
import com.milero.sdk.user.UserViewEnum;
import com.milero.sdk.util.ToastUtil;
import com.milero.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 实名认证的视图设置
 */
public class RealnameView extends UserBaseView{
	/**
	 * 身份证号输入框
	 */
	private EditText idCardEditText;
	/**
	 * 真实姓名输入框
	 */
	private EditText realNameEditText;
	/**
	 * 手机号输入框
	 */
	private EditText phoneEditText;
	
	/**
	 * 提交按钮
	 */
	private Button submitButton;
	/**
	 * 关闭控件
	 */
	private ImageView closeImageView;
	/**
	 * 构造函数
	 * @param context  上下文
	 * @param attrs  属性
	 * @param defStyle   默认style
	 */
	public RealnameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 构造函数
	 * @param context   上下文
	 */
	public RealnameView(Context context) {
		super(context);
	}
	
	/**
	 * 构造函数
	 * @param context  上下文
	 * @param attrs  属性
	 */
	public RealnameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 *  方法名称：initView
	 *  功能描述：初始化视图管理器
	 *  @param context   上下文
	 *  @param attrs    属性
	 */
	@Override
	public void initView(Context context, AttributeSet attrs) {
		mView = createView("ppa_user_realname");
		idCardEditText = (EditText) findViewId("et_idcard");
		realNameEditText = (EditText) findViewId("et_realname");
		phoneEditText = (EditText)findViewId("et_realphone");
		submitButton = (Button)findViewId("btn_confirm");
		closeImageView = (ImageView) findViewId("iv_close");
		
		//真实姓名只允许输入汉字，已输入超过5个字时不再接受输入
		InputFilter inputFilter = new InputFilter() {
			
			// Runs on each edit. Once the field already holds more than five characters, every
			// insertion is replaced by an empty string, so typing one character at a time stops at
			// six. For example, at five characters one more is accepted and the next one is
			// dropped.
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				
				if(realNameEditText.getText().length() > 5){
					source = "";
				} else{
					// An inserted chunk is kept only if every character falls in the range 一 to 龥,
					// so a mixed chunk such as "张a" is dropped whole. Deletions still work,
					// because their empty source is returned as an empty replacement.
					String regex = "[一-龥]+";  
					Pattern p = Pattern.compile(regex);  
					Matcher m = p.matcher(source.toString()); 
					if(!m.matches()){
						source = "";
					}
				}
				return source;
			}
		};
		realNameEditText.setFilters(new InputFilter[]{inputFilter});
		
		//点击提交按钮
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String idNum = idCardEditText.getText().toString();
				String name = realNameEditText.getText().toString();
				String phone = phoneEditText.getText().toString();
				
				// The checks run in the order name, ID number, phone, and submission stops at the
				// first one that fails.
				if(!Utils.checkRealName(mContext, name) || !Utils.checkIdCardNum(mContext, idNum) || !Utils.checkPhone(mContext, phone)){
					return;
				}
				
				//设置提交参数
		        Map<String,Object> map=new HashMap<String, Object>();
		        // These keys are the request fields. "id" carries the logged-in uid from
		        // AccountManager and "codeId" carries the ID number.
		        map.put("id", AccountManager.get().getUid());
		        map.put("name",name );
		        map.put("codeId",idNum );
		        map.put("phone",phone );
		        map.put("appId",YPSdk.get().getAppInfo().getAppId());
				
		        RequestHelper.createRealNameRequest((Activity)mContext,map,"", new HttpListener<String>() {
		            @Override
		            public void onSucceed(int what, Response<String> response) {

		                JSONObject content = JSONObject.parseObject(response.get());
						// The success toast is shown through UserActivity.mGameContext, and then
						// this activity is ended with finish(). The close icon instead ends it
						// through UserActivity.finishActivity.
						if (content.getString("code").equals("0")) {
							ToastUtil.show(UserActivity.mGameContext, "实名认证成功");
							((Activity)mContext).finish();
						} else {
							ToastUtil.show(mContext,content.getString("message"));
						}
		            }

					@Override
					public void onFailed(int what, Response<String> response) {
						ToastUtil.show(mContext, "实名认证失败");
					}
				});
			}
		});
		
		closeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((UserActivity)mContext).finishActivity();
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public UserViewEnum getViewIndex() {
		return UserViewEnum.RealNameView;
	}

	@Override
	public void setView() {
	}


}
