/*
 * Resets the account password using a code sent to the phone already stored for the cached user.
 * initView shows that number through Utils.makePhoneNum and wires the send-code and confirm
 * buttons. getVerifyCode requests a TYPE_RESET_PASSWD code, and its callback sets
 * isSendVerifyCodeSuccess. modify() then requires that flag, validates phone, new password and
 * code, and posts them through RequestHelper.findPasswd, closing the window when ret is 0.
 * FloatWindowViewPerson opens this screen only when its bind flag is set.
 */
package com.milero.sdk.view.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.bean.UserFindPasswdRequestInfo;
import com.milero.sdk.lib.nohttp.rest.Response;
import com.milero.sdk.listener.HttpListener;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.manager.VerifyCode;
import com.milero.sdk.net.RequestHelper;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ToastUtil;
import com.milero.sdk.util.Utils;

import java.util.Map;

public class FloatWindowViewPersonPwd extends FloatWindowViewPersonBase {

    private VerifyCode mVerifyCodeButton;
    /**
     * Taken from the cached user in initView, not from user input; both the code request and the
     * reset use this number.
     */
    private String mobilePhoneNum = "";
    private EditText verifyCodeEditText ;
    private EditText passwordEdit;
    private boolean isSendVerifyCodeSuccess = false;


    public FloatWindowViewPersonPwd(final Context context){
        super(context, "ppa_floatwindow_select_person_password");
        initView();

    }

    private void initView(){

        TextView phone = findView("phone");
        passwordEdit = findView("et_password");
        verifyCodeEditText = findView("et_verifyvode");
        Button sendVerifyCodeButton =  findView("codebutton");
        Button okBtn = findView("btn_enter");

        // Read once when the window opens, and shown as text only, so the number cannot be edited
        // here.
        mobilePhoneNum = AccountManager.get().getUser().getUser_phone();
        phone.setText(Utils.makePhoneNum(mobilePhoneNum));

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modify();
            }
        });

        sendVerifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyCode();
            }
        });


        // Built last, after the buttons exist; onClose uses it to stop the resend countdown.
        mVerifyCodeButton = new VerifyCode(mContext, sendVerifyCodeButton);

    }

    @Override
    void onClose() {

        mVerifyCodeButton.delCountTime();
    }


    private void modify(){
        // Without a successful code request nothing is sent, even when every field would pass
        // validation.
        if( ! isSendVerifyCodeSuccess){
            ToastUtil.show(mContext, "未发送验证码成功");
            return;
        }
        // The checks run in order and stop at the first failure: phone, then password, then code,
        // each on the current text.
        if( Utils.checkPhone(mContext, mobilePhoneNum)
                && Utils.checkPassword(mContext, passwordEdit.getText().toString())
                && Utils.checkVerifyCode(mContext, verifyCodeEditText.getText().toString()))
        {
            String code = verifyCodeEditText.getText().toString();
            String passwd = passwordEdit.getText().toString();

            // The parameters are the stored phone, the new password and the code; no user name is
            // included.
            Map<String, Object> params = UserFindPasswdRequestInfo.buildParames(mContext, mobilePhoneNum, passwd, code);
            RequestHelper.findPasswd((Activity)mContext, params, "", new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    JSONObject content = JSONObject.parseObject(response.get());
                    int ret = content.getInteger("ret");
                    // Success only shows a message and closes; the cached user is not touched,
                    // since the phone number does not change.
                    if(ret == 0){
                        ToastUtil.show(mContext, "修改成功");
                        close();
                    }else {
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

    }
    private void getVerifyCode(){

        // The stored phone is passed both in the slot where the bind screen passes the user name
        // and as the target number.
        mVerifyCodeButton.getVerifyCode(mobilePhoneNum, mobilePhoneNum, VerifyCode.TYPE_RESET_PASSWD, new VerifyCode.VerifyCodeListener() {
            @Override
            public void onSuccess() {
                isSendVerifyCodeSuccess = true;
            }
        });

    }
}
