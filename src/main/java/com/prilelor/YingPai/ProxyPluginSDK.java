/*
 * Connects the game framework's JyslSDK layer to the YPSdk channel SDK. Lifecycle calls are
 * forwarded unchanged, login, pay and role calls become channel calls, and channel listener events
 * are reported back as numeric codes on JyslSDK's result callback. Init counts as done only after
 * sendInit has run twice: once from initChannelSDK and once from a successful channel onInit, in
 * either order. Login runs from channel login to a session_id to server token checking, and ends
 * in static state on PrileLorConfig. Payment asks the server for an order id before the channel
 * pay call, and uses the uid saved by login.
 */
package com.prilelor.YingPai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.bean.DcRoleParam;
import com.dcproxy.framework.funHttp.httputil.BaseJsonResponse;
import com.dcproxy.framework.funHttp.httputil.DcHttp;
import com.dcproxy.framework.funHttp.httputil.HttpContract;
import com.dcproxy.framework.httpcontroller.EventController;
import com.dcproxy.framework.httpcontroller.PartnerController;
import com.dcproxy.framework.plugin.DcPublicPlugin;
import com.dcproxy.framework.util.DcDeviceUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.MessageService;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.framework.util.ToastUtil;
import com.dcproxy.openapi.JyslSDK;
import com.prilelor.YingPai.plugin.ProxyPayPlugin;
import com.milero.sdk.bean.Payinfo;
import com.milero.sdk.bean.RoleInfo;
import com.milero.sdk.bean.UserInfo;
import com.milero.sdk.cp.YPCode;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.cp.listener.YPSdkListener;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach it through getInstance, so mActivity, mUid and the init counter are shared by
 * every caller and every listener callback.
 */
public class ProxyPluginSDK {
    private static ProxyPluginSDK instance = null;
    private int loginNum;
    private Activity mActivity;
    private String mAccount;
    private String mUid;
    private String openid;
    /**
     * Counts sendInit calls; init is reported only once this reaches 2, and every later call
     * reports success again.
     */
    private int initNum;
    private String TAG = "YingPai";

    private ProxyPluginSDK() {
    }

    /**
     * Creates the instance lazily on the first call and returns that same object on each later
     * call.
     */
    public static ProxyPluginSDK getInstance() {

        if (instance == null) {
            instance = new ProxyPluginSDK();
        }
        return instance;
    }

    public void init() {

    }

    /**
     * Counts as one of the two init signals; init is not reported until the channel's onInit also
     * succeeds.
     */
    public void initChannelSDK() {
        sendInit();
    }

    /**
     * The increment and the check run under the instance lock, so the game thread and the channel
     * callback cannot both read the same count.
     */
    private synchronized void sendInit() {
        initNum++;
        if (initNum >= 2) {
            DcLogUtil.d(TAG, "init success");
            EventController.sendEvent("channelSDK_init_reslut", "event", DcDeviceUtil.getGUIDDeviceId(), "success");
            PrileLorConfig.getInstance().setIsInit(true);
            JSONObject obj = new JSONObject();
            try {
                obj.put("game_id", PrileLorConfig.JYSL_GAMEID);
                obj.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
                obj.put("channel_id", PrileLorConfig.JYSL_CHANNEL_ID);
                obj.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
                // Code 1 tells the game that init succeeded; if a put throws JSONException, the
                // callback is never called.
                JyslSDK.getInstance().getResultCallback().onResult(1, obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void login() {
        DcLogUtil.d(TAG, "login up");
        // The result comes back later through the listener's onLogin, so onCreate must have
        // registered that listener before this is called.
        YPSdk.get().login();
    }

    /**
     * Posts the channel session_id to the server's auth endpoint, and on success stores the
     * server's user identity as the logged-in state.
     */
    private void loginVerifyToken(SortedMap<String, String> param) {

        DcHttp.url(HttpContract.SDK_AUTHLOGIN)
                .param(param)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(final JSONObject jsonObject) {
                        DcLogUtil.d("loginVerifyToken", "onSuccess data: " + jsonObject);
                        // The response is handled on the UI thread of the JyslSDK activity, so
                        // login state and the message connection are set there.
                        Runnable mRunnable = new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    JSONObject data = jsonObject;
                                    DcPublicPlugin.getInstance().loginSuccessData(data);
                                    // user_id fills uid, account and new uid alike; if user_id or
                                    // token is missing, getString throws and isLogin stays false,
                                    // even though loginSuccessData has already run.
                                    PrileLorConfig.sUid = data.getString("user_id");
                                    PrileLorConfig.sAccount = data.getString("user_id");
                                    PrileLorConfig.sNewUid = data.getString("user_id");
                                    PrileLorConfig.sToken = data.getString("token");
                                    PrileLorConfig.sUserName = data.optString("username");
                                    mUid = PrileLorConfig.sUid;
                                    mAccount = PrileLorConfig.sAccount;

                                    PrileLorConfig.getInstance().setIsLogin(true);
                                    // Opens the message connection only after the login flag is
                                    // set.
                                    MessageService.getConnet(JyslSDK.getInstance().getActivity());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        JyslSDK.getInstance().getActivity().runOnUiThread(mRunnable);
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        // msg stays empty when the failure body is null or has no msg key.
                        String msg = "";
                        if (jsonObject != null) {
                            if (jsonObject.has("msg")) {
                                msg = jsonObject.optString("msg");
                            }
                        }
                        DcLogUtil.e("loginVerifyToken", "onFaile msg: " + msg);
                        // Game_Type defaults to h5 when not configured, so by default a failed
                        // check starts a new channel login; other game types stop here.
                        String type = PlatformConfig.getInstance().getData("Game_Type", "h5");
                        if (type.equals("h5")) {
                            login();
                        }
                    }

                    @Override
                    public void onMessage(String info) {
                        // Server messages are shown to the player as a toast.
                        ToastUtil.showToast(JyslSDK.getInstance().getActivity(), info);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Tells the game first with code 7, then logs out of the channel; h5 games go straight back to
     * the channel login screen.
     */
    public void logout() {
        DcLogUtil.e(TAG, "logout start");
        JyslSDK.getInstance().getResultCallback().onResult(7, null);
        String type = PlatformConfig.getInstance().getData("Game_Type", "h5");
        PrileLorConfig.getInstance().setIsLogin(false);
        YPSdk.get().logout();
        if (type.equals("h5")) {
            login();
        }

    }


    /**
     * The server creates the order for the current mUid; its orderId is written into param before
     * any channel pay call.
     */
    public void localpay(final DcPayParam param) {
        ProxyPayPlugin.payOrderId(JyslSDK.getInstance().getActivity(), mUid, param, new PartnerController.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                param.setOrderID(data.optString("orderId"));
                // A missing payType counts as 1. For example, {"orderId":"A1","payType":3} stores
                // A1 but starts no channel pay, while payType 1, a missing payType or an unknown
                // value goes to SdkPay.
                int payType = data.optInt("payType", 1);
                DcLogUtil.d("payType = " + payType);
                switch (payType) {
                    case 2:
                    case 3:
                        break;
                    case 1:
                    default:
                        SdkPay(param);
                        break;
                }
            }

            @Override
            public void onFaile(String msg) {
            }
        });


    }

    /**
     * Uses the server order id as the CP order id, so it depends on localpay having set param's
     * order id first.
     */
    public void SdkPay(DcPayParam param) {
        String channle_flag = "http://sdk.example/partner/pay/" + PlatformConfig.getInstance().getData("JYSL_PARTNERID", "")
                + "/" + PlatformConfig.getInstance().getData("JYSL_GAME_PKG", "");
        Payinfo mPayinfo = new Payinfo();
        mPayinfo.setAmount(param.getPrice());
        mPayinfo.setCpOrderId(param.getOrderID());
        mPayinfo.setProductId(param.getProductId());
        mPayinfo.setProductName(param.getProductName());
        mPayinfo.setServerId(param.getServerId());
        // The channel reports the result later through onCreateOrder and onPay.
        YPSdk.get().pay(mPayinfo);
    }

    public void onCreate(Bundle bundle) {
        // The back-press dialog and the quit callback use this activity, so onCreate must run
        // before either of them.
        mActivity = JyslSDK.getInstance().getActivity();


        // The listener is registered before initSdk so that the channel's onInit callback has
        // somewhere to land.
        YPSdk.get().setYPSdkListener(new YPSdkListener() {
            /**
             * 初始化接口回调
             *
             * @param ypCode
             *         返回码
             *
             */
            @Override
            public void onInit(YPCode ypCode) {
                if (ypCode == YPCode.CODE_SUCCESS) {
                    // Success is the channel's init signal; init is reported once initChannelSDK
                    // has also been called.
                    sendInit();
                } else {
                    DcLogUtil.d(TAG, "init fail: " + ypCode);
                    EventController.sendEvent("channelSDK_init_reslut", "event", DcDeviceUtil.getGUIDDeviceId(), "fail");
                    // On failure the init flag is cleared and code 2 is sent with the same
                    // identifiers as a success.
                    PrileLorConfig.getInstance().setIsInit(false);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("game_id", PrileLorConfig.JYSL_GAMEID);
                        obj.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
                        obj.put("channel_id", PrileLorConfig.JYSL_CHANNEL_ID);
                        obj.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
                        JyslSDK.getInstance().getResultCallback().onResult(2, obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * 登陆
             */
            @Override
            public void onLogin(YPCode ypCode, UserInfo userInfo) {
                if (ypCode == YPCode.CODE_SUCCESS) {
                    // Only session_id is sent for the server check; a non-success login code is
                    // ignored.
                    SortedMap<String, String> outCallBackParam = new TreeMap<>();
                    outCallBackParam.put("session_id", userInfo.getSession_id());
                    loginVerifyToken(outCallBackParam);
                }
            }

            /**
             * 登出
             */
            @Override
            public void onLogout(YPCode ypCode) {
                // Routes a channel-side logout through logout(), so the game gets code 7 and h5
                // games re-login. logout() clears the login flag before it logs the SDK out, so
                // the callback of that SDK logout is not routed back into it.
                if (ypCode == YPCode.CODE_SUCCESS && PrileLorConfig.getInstance().isLogin()) {
                    logout();
                }
            }

            @Override
            public void onCreateOrder(YPCode ypCode, String orderID) {
                if (ypCode == YPCode.CODE_SUCCESS) {
                    // A created order is only logged; nothing else tracks it.
                    Log.e("yingpai", "下单成功：" + orderID);
                }
            }

            /**
             * 支付回调
             *
             */
            @Override
            public void onPay(YPCode ypCode, String orderID) {
                if (ypCode == YPCode.CODE_SUCCESS) {
                }

            }

            @Override
            public void onQuit(YPCode ypCode, String msg) {
                if (ypCode == YPCode.CODE_SUCCESS) {
                    // A confirmed channel quit finishes the activity and then ends the process.
                    mActivity.finish();
                    System.exit(0);
                }
            }
        });

        YPSdk.get().initSdk(mActivity, true);
        YPSdk.get().onCreate(mActivity);
    }

    public void applicationOnCreate(Context paramContext) {

    }

    /**
     * Maps a role event to the channel: 1 (create) sends nothing, 3 (enter game) sends the full
     * role, 2 (level up) sends only the new level, and any other value is ignored.
     */
    private void submitUserInfo(DcRoleParam roleParam, int roleType) {
        switch (roleType) {
            case 1:// 创建角色
                break;
            case 3:// 进入游戏
                RoleInfo rinfo = new RoleInfo();
                rinfo.setRoleId(roleParam.getRoleId());
                rinfo.setRoleLevel(roleParam.getRoleLevel());
                rinfo.setRoleName(roleParam.getRoleName());
                rinfo.setServerId(roleParam.getServerId());
                rinfo.setServerName(roleParam.getServerName());
                YPSdk.get().setRole(rinfo);

                break;
            case 2:// 角色升级
                YPSdk.get().updateRoleLevel(roleParam.getRoleLevel());
                break;
        }
    }

    public void onStop() {
        YPSdk.get().onStop();
    }

    public void onRestart() {
    }

    public void onResume() {
        YPSdk.get().onResume();
    }

    public void onPause() {
        YPSdk.get().onPause();
    }

    public void onDestroy() {
        YPSdk.get().onDestroy();
    }

    public void onNewIntent(Intent paramIntent) {
        YPSdk.get().onNewIntent(paramIntent);
    }

    public void onStart() {
        YPSdk.get().onStart();
    }

    /**
     * The role data comes from static fields on PrileLorConfig, so they must be filled before the
     * call.
     */
    public void enterGame() {
        submitUserInfo(PrileLorConfig.onEnterRoleInfo, 3);
    }

    /**
     * Sends only the level held in the level-up role info.
     */
    public void roleUpLevel() {
        submitUserInfo(PrileLorConfig.onLevelUpRoleInfo, 2);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YPSdk.get().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Goes through the create case, which sends nothing to the channel.
     */
    public void createRole() {
        submitUserInfo(PrileLorConfig.onCreateRoleInfo, 1);
    }

    public void onConfigurationChanged(Configuration paramConfiguration) {
    }

    /** 退出接口 */
    public boolean onBackPressed() {
        // Shows its own exit dialog instead of calling the channel's exit.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("提示");
        builder.setMessage("您确定退出游戏吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mActivity.finish();
                // The confirm button finishes the activity, kills the process and then calls
                // System.exit.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog cannot be closed with the back key or by touching outside it, so only its two
        // buttons close it.
        builder.setCancelable(false);
        builder.create().show();
        // Returns true even before the player answers, so the caller treats the back press as
        // handled.
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DcLogUtil.d(TAG, "onRequestPermissionsResult");
        // Permission results go to the channel SDK, which may have made the request.
        YPSdk.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public void openIdCheck() {
    }
}
