/*
 * Shows a quick-registration screen that fills in a random six-letter account and an
 * eight-character password, registers them, and then logs in with them. initView binds the widgets
 * and calls generaAccount, so credentials are present before the form is first shown. The refresh
 * control generates new ones. onClick routes each tap by resource name to regeneration,
 * registration, navigation inside UserActivity, or the agreement page. register checks the
 * agreement box, a registration permission and the password, then sends the request. On a zero ret
 * it logs in with the values that were sent, and a successful login captures the screen, closes
 * the activity and opens the verification dialog on the game activity.
 */
package com.milero.sdk.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.applog.GameReportHelper;
import com.milero.sdk.bean.UserRegisterRequestInfo;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.lib.nohttp.rest.Response;
import com.milero.sdk.listener.HttpListener;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.manager.LoginManager;
import com.milero.sdk.net.RequestHelper;
import com.milero.sdk.user.UserActivity;
import com.milero.sdk.user.UserBaseView;
import com.milero.sdk.user.UserViewEnum;
import com.milero.sdk.user.UserWebViewActivity;
import com.milero.sdk.user.VerifyRealnameDialog;
import com.milero.sdk.util.ConfigUtil;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ToastUtil;
import com.milero.sdk.util.Utils;
import com.milero.sdk.util.screenshot.ScreenShotUtil;
import com.milero.sdk.view.TextViewWithLine;

import java.security.SecureRandom;
import java.util.Map;

/**
 * mContext is cast to both UserActivity and Activity throughout, so this view has to be hosted by
 * a UserActivity.
 */
public class RegisterQuickView extends UserBaseView implements View.OnClickListener
{
    private TextView backTextView;
    private EditText passwordEditText;
    private TextView accountTextView;
    private Button registerButton;
    private TextView phoneRegisterTextView;
    private CheckBox protocolCheckBox;
    private TextView protocolText;
    private LinearLayout llBackLogin;
    private TextView refreshTextView;
    private  CheckBox eyeCheckBox;

    final String TEXT_CUTSCREEN = "截屏保存";
    final String TEXT_REFRESH_ACCOUNT = "刷新账号";

    public RegisterQuickView(Context context)
    {
        super(context);
    }

    public RegisterQuickView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RegisterQuickView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(Context context, AttributeSet attrs)
    {
        mView = createView("ppa_user_register_quick_view");
        setTitle("快速注册");
        passwordEditText = (EditText) findViewId("et_password");
        accountTextView = (TextView) findViewId("et_account");
        refreshTextView = (TextView) findViewId("tv_refresh_account");
        TextViewWithLine tvBackTologin = (TextViewWithLine) findViewId("tv_back_to_login");
        llBackLogin = (LinearLayout) findViewId("ll_back_to_login");
        registerButton = (Button) findViewId("btn_enter");
        TextViewWithLine phoneRegisterTextView = (TextViewWithLine) findViewId("tv_phone_register");
        protocolCheckBox = (CheckBox) findViewId("cb_select");
        TextViewWithLine protocolText = (TextViewWithLine) findViewId("tv_service_detail");
        eyeCheckBox = (CheckBox) findViewId("cb_eye");
        refreshTextView.setText(TEXT_REFRESH_ACCOUNT);
        refreshTextView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        llBackLogin.setOnClickListener(this);
        phoneRegisterTextView.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        // Starts unmasked to agree with generaAccount, which checks the eye box; the listener
        // below only runs when the checked state actually changes.
        passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        // A checked eye box shows the password as plain text, and an unchecked one masks it.
        eyeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (eyeCheckBox.isChecked()) {
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // Fills both fields before first display, and also ticks the agreement and eye boxes.
        generaAccount();

    }

    @Override
    public void setData(Object data)
    {

    }

    @Override
    public void onClick(View v)
    {
        // Drops taps that isDoubleClick flags as repeats, so a quick second tap on the register
        // button does not send a second request.
        if (isDoubleClick())
        {
            return;
        }
        int id = v.getId();
        // Ids are looked up by resource name on each tap, matching the way the layout and its
        // widgets are found by name.
        if (id == getViewId("tv_refresh_account"))
        {
            generaAccount();
        } else if (id == getViewId("ll_back_to_login"))
        {
            UserActivity activity = (UserActivity) mContext;
            activity.OnReplaceView(UserViewEnum.LoginView, null);
        } else if (id == getViewId("btn_enter"))
        {
            register();
        } else if (id == getViewId("tv_phone_register"))
        {
            UserActivity activity = (UserActivity) mContext;
            activity.OnReplaceView(UserViewEnum.RegisterPhoneView, null);
        } else if (id == getViewId("tv_service_detail"))
        {
            // Opens the agreement page bundled in the app's assets in a separate web-view
            // activity.
            Intent intent = UserWebViewActivity.createIntent(mContext, "file:///android_asset/用户协议.html", "用户协议");
            mContext.startActivity(intent);
        }


    }

    @Override
    public void initData()
    {

    }

    @Override
    public UserViewEnum getViewIndex()
    {
        return UserViewEnum.RegisterQuickView;
    }

    @Override
    public void setView()
    {

    }

    /**
     * 生成随机账号和密码
     */
    public void generaAccount()
    {

        // Clearing the fields and re-ticking both boxes resets the whole form each time, so a
        // refresh after a failed request also restores the agreement tick and shows the new
        // password.
        passwordEditText.setText("");
        accountTextView.setText("");
        protocolCheckBox.setChecked(true);
        eyeCheckBox.setChecked(true);

        // Accounts draw from 26 lowercase letters and passwords from 36 symbols, giving 26^6 =
        // 308,915,776 possible accounts and 36^8 = 2,821,109,907,456 possible passwords.
        String accountContent = "abcdefghijklmnopqrstuvwxyz";
        String passwordContent = accountContent + "0123456789";
        accountTextView.setText(generaString(accountContent, 6));
        passwordEditText.setText(generaString(passwordContent, 8));
    }

    /**
     * Builds size characters, each picked on its own and uniformly by SecureRandom.nextInt, whose
     * bound content.length() keeps j between 0 and length minus one; size 0 returns an empty
     * string, and an empty content makes nextInt throw.
     */
    private String generaString(String content, int size)
    {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < size; i++)
        {
            SecureRandom random = new SecureRandom();
            int j = random.nextInt(content.length());
            result.append(content.charAt(j));
        }
        return result.toString();
    }

    /**
     * 注册
     */
    public void register()
    {

        // Each check returns before any request is built, in this order: agreement box,
        // ConfigUtil.isAllowRegister, then Utils.checkPassword.
        if (!protocolCheckBox.isChecked())
        {
            ToastUtil.show(mContext, "请勾选同意用户协议");
            return;
        }
        if (!ConfigUtil.isAllowRegister(mContext))
        {
            ToastUtil.show(mContext, "您正在使用模拟器，无法进行注册！");
            return;
        }
        String password = passwordEditText.getText().toString();
        String account = accountTextView.getText().toString();
        // When checkPassword returns false, this method stops without showing a message of its
        // own.
        if (!Utils.checkPassword(mContext, password))
        {
            return;
        }
        Map<String, Object> content = UserRegisterRequestInfo.buildParames(mContext, account, password);
        // The password is passed both inside content and as a separate argument; onSucceed takes
        // the login password from response.getTag().
        RequestHelper.createRegisterRequest((Activity) mContext, content, password, new HttpListener<String>()
        {

            @Override
            public void onSucceed(int what, Response<String> response)
            {
                LogUtil.e(response.get());
                JSONObject json = JSONObject.parseObject(response.get());
                // Only ret 0 goes on to login; any other value ends here after the logging above,
                // with nothing shown to the user.
                int ret = json.getInteger("ret");
                if (ret == 0)
                {

                    // Reports a successful quick registration to the analytics helper before login
                    // starts.
                    GameReportHelper.onEventRegister("quick", true);

                    // Account and password come from the request's name parameter and the response
                    // tag, not from the on-screen fields, which a refresh tap could have replaced
                    // while the request was in flight.
                    String account = (String) response.request().getParamKeyValues().getFirstValue("name");
                    String password = response.getTag() + "";
                    // A successful login is the only path to cutscreen; a failed one leaves the
                    // form open.
                    LoginManager.get().doLogin((Activity) mContext, account, password, 0, LoginManager.LOGIN_TAG_REGISTER_TO_LOGIN, new LoginManager.LoginListener()
                    {
                        @Override
                        public void onComplete(boolean isSuccess)
                        {

                            if (isSuccess)
                            {
                                cutscreen();
                            }

                        }
                    });
                }
            }

            @Override
            public void onFailed(int what, Response<String> response)
            {
                LogUtil.dwithLine("quick login fail");
                // Clears the stored temporary account and shows the refresh control, so the user
                // can generate new credentials and try again.
                AccountManager.get().setTempAccount("");
                refreshTextView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void cutscreen()
    {
        // The capture runs before finish, while the generated account and password are still on
        // screen; the verification dialog is then opened on the game activity, since this one is
        // closing.
        ScreenShotUtil.cutScreen((UserActivity) mContext);
        ((Activity) mContext).finish();
        VerifyRealnameDialog.showLoginVerifyDialog(YPSdk.get().getGameActivity());
    }

}
