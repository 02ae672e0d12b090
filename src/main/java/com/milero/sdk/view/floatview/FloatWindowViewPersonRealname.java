/*
 * Shows a float-window panel where the player enters a real name and an ID card number, then
 * submits them for identity verification. On confirm, both inputs are checked locally, and a
 * timestamped, signed parameter map is sent through RequestHelper's real-name request. A server
 * "ret" of 0 marks the cached user as ID-authenticated and closes the panel. Any other result
 * shows the server's "msg" as a toast.
 */
package com.milero.sdk.view.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.bean.CommonRequestInfo;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.lib.nohttp.rest.Response;
import com.milero.sdk.listener.HttpListener;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.net.RequestHelper;
import com.milero.sdk.user.OnNoDoubleClickListener;
import com.milero.sdk.util.ToastUtil;
import com.milero.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class FloatWindowViewPersonRealname extends FloatWindowViewPersonBase {
    private EditText idcardEdit;
    private EditText nameEdit;

    public FloatWindowViewPersonRealname(Context context) {
        super(context, "ppa_floatwindow_select_person_realname");
        initView();
    }

    /**
     * Runs from the constructor after the base class has inflated the layout, so the findView
     * lookups by id string resolve against that layout.
     */
    private void initView() {
        nameEdit = (EditText) findView("et_realname");
        idcardEdit = (EditText) findView("et_idcard");
        Button okBtn = (Button) findView("btn_confirm");

        okBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onClickFilter(View v) {
                String idNum = idcardEdit.getText().toString();
                String name = nameEdit.getText().toString();

                // The && short-circuits, so the ID number is checked only once the name passes,
                // and nothing is sent unless both checks return true.
                if (Utils.checkRealName(mContext, name) && Utils.checkIdCardNum(mContext, idNum)) {

                    Map<String, Object> map = new HashMap<>();
                    map.put("app_id", YPSdk.get().getAppInfo().getAppId());
                    map.put("user_id", AccountManager.get().getUid());
                    map.put("id_number", idNum);
                    map.put("real_name", name);
                    // Seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000. It goes
                    // in before signing, so the signature covers it; "sign" itself is added only
                    // after createSign, so it is not part of its own input.
                    map.put("time", System.currentTimeMillis() / 1000);
                    //1. 将参数签名
                    String sign = CommonRequestInfo.createSign(map);
                    //2. 将签名到添加到map中
                    map.put("sign", sign);
                    // The cast requires the panel's context to be an Activity, or it throws
                    // ClassCastException.
                    RequestHelper.createRealNameRequest((Activity)mContext, map, "", new HttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            JSONObject info = JSONObject.parseObject(response.get());
                            if (info.getInteger("ret").intValue()==0){
                                ToastUtil.show(mContext,"实名认证成功");
                                // Updates the user object held by AccountManager in place, so
                                // later reads of is_idauth in this process see 1 without another
                                // request.
                                AccountManager.get().getUser().setIs_idauth(1);
                                close();
                            }else {
                                ToastUtil.show(mContext,info.getString("msg"));
                            }

                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {
                            // Reached when the request itself fails, with no server message, so a
                            // fixed text is shown and the panel stays open for a retry.
                            ToastUtil.show(mContext,"实名认证失败");

                        }
                    });
                }
            }
        });
    }

    /**
     * No timers or listeners are held here, so there is nothing to release on close.
     */
    @Override
    void onClose() {
    }
}
