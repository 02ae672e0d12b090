/*
 * Shows a float-window panel that unbinds the phone number from the logged-in account in two
 * steps. First, the code button asks VerifyCode to send a code to the typed phone, and its success
 * callback sets a flag. The confirm button runs unbind(), which refuses to go on until that flag
 * is set. It then validates the phone and code and posts them with the user name through
 * RequestHelper.unbindMobile. On "ret" 0, the cached user's phone binding is cleared and the panel
 * closes.
 */
package com.milero.sdk.view.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.bean.UserUnbindRequestInfo;
import com.milero.sdk.lib.nohttp.rest.Response;
import com.milero.sdk.listener.HttpListener;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.manager.VerifyCode;
import com.milero.sdk.net.RequestHelper;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ToastUtil;
import com.milero.sdk.util.Utils;

import java.util.Map;

/**
 * 解绑手机
 */
public class FloatWindowViewPersonUnBind extends FloatWindowViewPersonBase {
    private EditText phoneEdit;
    private EditText codeEdit;
    private VerifyCode mVerifyCodeButton;
    /**
     * Set to true only in the VerifyCode success callback, and nothing in this class resets it, so
     * it stays true for the rest of the panel's life once a code has been sent.
     */
    private boolean isSendVerifyCodeSuccess = false;

    public FloatWindowViewPersonUnBind(Context context) {
        super(context, "ppa_floatwindow_select_person_unbind");
        initView();
    }

    private void initView() {
        phoneEdit = (EditText) findView("et_phone");
        codeEdit = (EditText) findView("et_verifyvode");
        Button codeBtn = (Button) findView("codebutton");
        Button okBtn = (Button) findView("btn_enter");

        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getVerifyCode();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unbind();
            }
        });

        // Created last, but clicks can only arrive after the constructor returns, so getVerifyCode
        // always finds it set.
        mVerifyCodeButton = new VerifyCode(mContext, codeBtn);
    }

    @Override
    void onClose() {
        // mVerifyCodeButton is always assigned by initView in the constructor, so it is non-null
        // whenever the panel closes.
        mVerifyCodeButton.delCountTime();

    }


    /**
     * 发送验证码
     */
    private void getVerifyCode() {
        String phone = phoneEdit.getText().toString();
        // The same phone text fills both of the first two arguments. TYPE_UNBIND is the action
        // tag passed with them.
        mVerifyCodeButton.getVerifyCode(phone, phone, VerifyCode.TYPE_UNBIND,
                new VerifyCode.VerifyCodeListener() {

                    @Override
                    public void onSuccess() {
                        isSendVerifyCodeSuccess = true;
                    }
                });
    }


    /***
     * 解绑手机
     */
    private void unbind() {

        // This check runs before any validation, so an unsent code gives this toast even when the
        // inputs are also invalid.
        if (!isSendVerifyCodeSuccess) {
            ToastUtil.show(mContext, "未发送验证码");
            return;
        }
        // The phone is read again here, not taken from the send step, so the value submitted is
        // whatever the field holds at confirm time.
        String mobilePhoneNum = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();

        if (Utils.checkPhone(mContext, mobilePhoneNum) && Utils.checkVerifyCode(mContext, code)) {

            // The account is identified by its user name from AccountManager; building the map and
            // signing it are left to UserUnbindRequestInfo.
            Map<String, Object> params = UserUnbindRequestInfo.buildParames(mContext, AccountManager.get().getUser().getUser_name(), mobilePhoneNum, code);

            RequestHelper.unbindMobile((Activity) mContext, params, "", new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    JSONObject content = JSONObject.parseObject(response.get());
                    if (content.getInteger("ret").intValue() == 0) {
                        ToastUtil.show(mContext, "解除绑定成功");
                        // Both the flag and the phone are reset on the cached user, so its state
                        // matches an account with no bound phone.
                        AccountManager.get().getUser().setIs_bindphone(0);
                        AccountManager.get().getUser().setUser_phone("");
                        close();
                    } else {
                        ToastUtil.show(mContext, content.getString("msg"));
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // Transport failure: it is logged and a generic toast is shown, and the panel
                    // stays open so the user can retry.
                    LogUtil.e("解除绑定fail");
                    ToastUtil.show(mContext, "请求失败");
                }
            });
        }
    }
}
