/*
 * Shows the password step of phone registration. It sends the phone number and code that arrive as
 * a Bundle in mData, together with the typed password, and logs in from the server reply. initData
 * resets the form each time it runs, the eye box toggles masking, and onClick handles the register
 * and back-to-login taps. A successful parsed login opens the verification dialog on the game
 * activity and finishes the hosting activity, while a failed request only shows a toast.
 */
package com.milero.sdk.user.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ToastUtil;
import com.milero.sdk.util.Utils;
import com.milero.sdk.view.TextViewWithLine;

import java.util.Map;

/**
 * mContext is cast to Activity and UserActivity, so this view has to be hosted by a UserActivity.
 */
public class SetPasswordView extends UserBaseView implements View.OnClickListener
{
    private EditText passwordEditText;
    private Button registerButton;
    private LinearLayout llBackToLogin;
    private CheckBox protocolCheckBox;
    private TextView protocolTextView;
    private TextView backTextView;
    private CheckBox eyeCheckBox;
    private String smsCode = "";

    public SetPasswordView(Context context)
    {
        super(context);
    }

    public SetPasswordView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SetPasswordView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(Context context, AttributeSet attrs)
    {
        mView = createView("ppa_user_register_phone_setpassword_view");
        setTitle("设置密码");
        passwordEditText = (EditText) findViewId("et_password");
        registerButton = (Button) findViewId("btn_enter");
        llBackToLogin = (LinearLayout) findViewId("ll_back_to_login");
        TextViewWithLine protocolTextView = (TextViewWithLine) findViewId("tv_service_detail");
        eyeCheckBox = (CheckBox) findViewId("cb_eye");
        protocolCheckBox = (CheckBox) findViewId("cb_select");

        registerButton.setOnClickListener(this);
        llBackToLogin.setOnClickListener(this);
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
        protocolTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
       // Taps that isDoubleClick flags as repeats are ignored, so one tap sends at most one
       // request.
       if(isDoubleClick()){
           return;
       }

        int id = v.getId();
        if (id == getViewId("btn_enter"))
        {
            // The agreement box is checked before the password, so an unticked box stops the
            // request even when the password is valid.
            if(!protocolCheckBox.isChecked()){
                ToastUtil.show(mContext,"请勾选同意服务条款");
                return;
            }

            if(Utils.checkPassword(mContext,passwordEditText.getText().toString())) {
                String password = passwordEditText.getText().toString();
                // mData has to be a Bundle carrying phone and code from the previous step; any
                // other type fails this cast.
                Bundle data = (Bundle) mData;
                Map<String, Object> params = UserRegisterRequestInfo.buildPhoneParames(mContext,
                        data.getString("phone"), password, data.getString("code"));
                // The third argument is empty here, unlike the quick flow, because login is parsed
                // from this response instead of being done afterwards with the password.
                RequestHelper.createPhoneRegisterRequest((Activity) mContext, params, "", new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        // parseLogin reads the registration response as a login result, so this
                        // view makes no second request.
                        LoginManager.get().parseLogin((Activity) mContext, response, new LoginManager.LoginListener() {
                            @Override
                            public void onComplete(boolean isSuccess) {
                                if (isSuccess) {
                                    // The dialog is attached to the game activity, and it is shown
                                    // before the hosting activity finishes.
                                    VerifyRealnameDialog.showLoginVerifyDialog(YPSdk.get().getGameActivity());
                                    ((Activity) mContext).finish();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        // The reply body is logged and a generic toast is shown; the form keeps
                        // its input for another try.
                        LogUtil.dwithLine("phone register fail" + response.get());
                        ToastUtil.show(mContext, "请求失败");
                    }
                });
            }
        } else if (id == getViewId("ll_back_to_login"))
        {
            UserActivity activity = (UserActivity) mContext;
            activity.OnReplaceView(UserViewEnum.LoginView, null);
        } else if(id ==getViewId("tv_service_detail")){

        }
    }

    @Override
    public void initData()
    {
        // Runs on each display to clear the previous password and restore the defaults: agreement
        // ticked, and eye unticked so the listener masks the password whenever the state changes.
        smsCode = "";
        passwordEditText.setText("");
        protocolCheckBox.setChecked(true);
        eyeCheckBox.setChecked(false);
    }

    @Override
    public UserViewEnum getViewIndex()
    {
        return UserViewEnum.SetPasswordView;
    }

    @Override
    public void setView()
    {
    }
}
