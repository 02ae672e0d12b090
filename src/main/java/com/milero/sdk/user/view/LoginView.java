/*
 * Login screen of the user flow. It inflates the login layout, prefills the fields with the first
 * saved account, and sends the username and password to LoginManager.doLogin. Saved accounts come
 * from AccountManager, both for the prefill in initData and for the drop-down list opened from the
 * arrow icon, where picking an entry fills in the account and its stored password. The other links
 * ask the hosting UserActivity to swap in the quick-register, phone-register or find-password
 * views, so this view has to run inside a UserActivity.
 */
package com.milero.sdk.user.view;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.manager.LoginManager;
import com.milero.sdk.user.UserActivity;
import com.milero.sdk.user.UserBaseView;
import com.milero.sdk.user.UserViewEnum;
import com.milero.sdk.user.VerifyRealnameDialog;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.SystemUtils;
import com.milero.sdk.util.ToastUtil;
import com.milero.sdk.util.Utils;
import com.milero.sdk.util.ViewUtil;
import com.milero.sdk.view.TextViewWithLine;

import java.util.List;

/**
 * 登陆视图
 */
public class LoginView extends UserBaseView implements View.OnClickListener {

	/**
	 * 账号输入框
	 */
	private EditText accountEditText;
	/**
	 * 密码输入框
	 */
	private EditText passwordEditText;
	/**
	 * 登陆按钮
	 */	
	private Button loginButton;
    /**
     * 找回账号密码
     */
	private Button forgetPwdButton;		
    /**
     * 更多账号
     */
	private ImageView moreAccountImageView;
	/**
	 * 微信登陆
	 */
	private LinearLayout llWechatLogin;
	/**
	 * QQ登陆
	 */
	private LinearLayout llQQLogin;
	/**
	 * 账号适配器
	 */
	private AccountListAdapter accountAdapter;
	
	/**
	 * 构造函数
	 * @param context	上下文
	 * @param attrs		属性
	 * @param defStyle	默认风格
	 */
	public LoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 构造函数
	 * @param context	上下文
	 */
	public LoginView(Context context) {
		super(context);
	}

	/**
	 * 构造函数
	 * @param context	上下文
	 * @param attrs		属性
	 */
	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 方法名称：initView
	 * 功能描述：初始化视图管理器
	 * @param context 上下文
	 * @param attrs  属性
	 * 
	 */
	@Override
	public void initView(Context context, AttributeSet attrs) {
		// Widgets are looked up by resource name, so these names must match the ids in the
		// "ppa_user_login_view" layout and the names compared in onClick.
		mView = createView("ppa_user_login_view");
		setTitle("用户登录");
		
		accountEditText = (EditText) findViewId("et_account");
		passwordEditText = (EditText) findViewId("et_password");
		loginButton = (Button) findViewId("btn_enter");
		TextViewWithLine registerQuickButton = (TextViewWithLine)findViewId("tv_quick_register");
		TextViewWithLine registerPhoneButton = (TextViewWithLine)findViewId("tv_phone_register");
		forgetPwdButton = (Button) findViewId("btn_find_account_pas");
		moreAccountImageView = (ImageView) findViewId("iv_pulldown_icon");
		llWechatLogin = (LinearLayout)findViewId("ll_wechat_login");
		llQQLogin = (LinearLayout)findViewId("ll_qq_login");

		accountEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		// All clickable widgets share this one listener, and onClick tells them apart by comparing
		// the clicked id with getViewId for each resource name.
		loginButton.setOnClickListener(this);
		registerQuickButton.setOnClickListener(this);
		registerPhoneButton.setOnClickListener(this);
		forgetPwdButton.setOnClickListener(this);
		moreAccountImageView.setOnClickListener(this);
		llQQLogin.setOnClickListener(this);
		llWechatLogin.setOnClickListener(this);
	}

	/**
	 * 方法名称：setInCenter
	 * 功能描述：设置View的位置
	 * @param view
	 */
	private void setInCenter(View view) {
		// Builds wrap-content params that center the view horizontally under the element with id
		// "layout2", with 7dp above and 13dp below, converted to pixels for the view.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.BELOW, ResourceUtil.getId(getContext(), "layout2"));
		layoutParams.bottomMargin = SystemUtils.dpToPx(13, view);
		layoutParams.topMargin= SystemUtils.dpToPx(7, view);
		view.setLayoutParams(layoutParams);
	}
	
	/**
	 * 方法名称：onClick
	 * 功能描述：单击事件的处理
	 * @param v view对象
	 * 
	 */
	@Override
	public void onClick(View v) {
		// Returns early when isDoubleClick reports true, so a second quick tap does not start a
		// second login or view switch.
		if(isDoubleClick()){
			return;
		}
		int id = v.getId();
		
		if (id == getViewId("btn_enter")) {
			String username = accountEditText.getText().toString();
			String password = passwordEditText.getText().toString();
			
			// Because the check short-circuits, the password is only checked once the account
			// passes Utils.checkAccount.
			if(Utils.checkAccount(mContext, username) && Utils.checkPassword(mContext, password)){

				LoginManager.get().doLogin((Activity)mContext, username, password, 0, LoginManager.LOGIN_TAG_NORMAL, new LoginManager.LoginListener() {
					@Override
					public void onComplete(boolean isSuccess) {
						// On a failed login nothing happens here and the screen stays open. On
						// success the real-name dialog is shown on the game activity from YPSdk,
						// and only then is the login activity finished.
						if(isSuccess){
							VerifyRealnameDialog.showLoginVerifyDialog(YPSdk.get().getGameActivity());
							UserActivity activity = (UserActivity)mContext;
							activity.finishActivity();
						}
					}
				});
			}
			return;
			
		} else if (id == getViewId("tv_quick_register")) {
			// The register and find-password links replace this view inside the same UserActivity
			// and pass no data.
			UserActivity activity = (UserActivity)mContext;
			activity.OnReplaceView(UserViewEnum.RegisterQuickView, null);
			
		}  else if (id == getViewId("tv_phone_register")) {
			UserActivity activity = (UserActivity)mContext;
			activity.OnReplaceView(UserViewEnum.RegisterPhoneView, null);
			
		}else if (id == getViewId("btn_find_account_pas")) {
			UserActivity activity = (UserActivity)mContext;
			activity.OnReplaceView(UserViewEnum.FindPasswordView, null);
			
		} else if (id == getViewId("iv_pulldown_icon")) {
			showPopuwindowList(accountEditText);	
			
		}else if(id == getViewId("ll_wechat_login")){
			//检查手机是否安装微信客户端
			if(!LoginManager.isWeixinAvilible(mContext)){
				ToastUtil.show(mContext, "请确认已安装微信客户端");
				return;
			}

		}else if(id == getViewId("ll_qq_login")){
			//检查手机是否安装QQ客户端
			if(!LoginManager.isQQClientAvailable(mContext)){
				ToastUtil.show(mContext, "请确认已安装QQ客户端");
				return;
			}
		}
	}

	/**
	 * 方法名称：onStart
	 * 功能描述：开始启动
	 * 
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 方法名称：initData
	 * 功能描述：初始化数据
	 * 
	 */
	@Override
	public void initData() {
		// Prefills from the first entry in AccountManager's list, together with the password
		// stored for it. With an empty list the fields keep whatever they already hold.
		List<String> accounts = AccountManager.get().getAccounts();
		if(accounts.size() > 0){
			String account = accounts.get(0);
			String password = AccountManager.get().getPassword(account);
			accountEditText.setText(account);
			passwordEditText.setText(password);
		}
	}

	/**
	 * 方法名称：getViewIndex
	 * 功能描述：得到界面索引
	 * 
	 */
	@Override
	public UserViewEnum getViewIndex() {
		return UserViewEnum.LoginView;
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
	 * 方法名称：setData
	 * 功能描述：设置数据
	 * @param data 数据对象
	 */
	@Override
	public void setData(Object data) {
		super.setData(data);
		// After the base setData, the view height is fixed at 320dp, converted to pixels by
		// ViewUtil.dpToPx.
		setViewHeight(ViewUtil.dpToPx(320,this));
	}
	
	/**
	 * 方法名称：showPopuwindowList
	 * 功能描述：显示弹窗列表
	 * @param v View对象
	 */
	private void showPopuwindowList(View v) {

		View popView = LayoutInflater.from(mContext).inflate(
				ResourceUtil.getLayoutId(mContext, "ppa_login_more_account_popouwindow"), null);

		final PopupWindow pw = new PopupWindow(popView);
		final List<String> mList = AccountManager.get().getAccounts();
		pw.setWidth(v.getWidth());
		// With more than five accounts, the popup height is capped to the space between the
		// account field's bottom and this view's bottom so the list scrolls. For example, a 600px
		// view with the field ending at 200px gives a 400px popup. Five or fewer accounts use
		// wrap-content height.
		if (mList.size() > 5) {
			pw.setHeight(getHeight() - accountEditText.getBottom());
		} else {
			pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		pw.setBackgroundDrawable(getResources().getDrawable(
				ResourceUtil.getDrawableId(mContext, "ppa_dialog_bg")));
		pw.setFocusable(true);
		pw.showAsDropDown(v);
		ListView lv = (ListView) popView.findViewById(ResourceUtil.getId(
				mContext, "lv_account_list"));
		accountAdapter = new AccountListAdapter(mContext);
		lv.setAdapter(accountAdapter);
		accountAdapter.setDate(mList);
		// The popup is shown first and is dismissed at once when there are no saved accounts.
		if (mList.size() <= 0) {
			pw.dismiss();
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing an entry closes the popup and fills both fields with that account and
				// its stored password, the same way initData does.
				pw.dismiss();
				String account = mList.get(position);
				String password = AccountManager.get().getPassword(account);
				accountEditText.setText(account);
				passwordEditText.setText(password);
			}
		});
	
	}

}
