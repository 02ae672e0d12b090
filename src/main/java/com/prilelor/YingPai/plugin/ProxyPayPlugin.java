/*
 * Creates a server order for a payment. It collects the caller's uid, the framework's game,
 * partner and channel ids and the fields of DcPayParam, then posts them with DcHttp. The
 * framework's response callbacks are mapped onto PartnerController.SuccessCallback. An object
 * answer goes to onSuccess, while an array answer or a failure answer goes to onFaile with a text.
 * Info messages become toasts on the given activity, which is used for nothing else.
 */
package com.prilelor.YingPai.plugin;

import android.app.Activity;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.funHttp.httputil.BaseJsonResponse;
import com.dcproxy.framework.funHttp.httputil.DcHttp;
import com.dcproxy.framework.funHttp.httputil.HttpContract;
import com.dcproxy.framework.httpcontroller.PartnerController;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ToastUtil;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProxyPayPlugin {
    /**
     * Fallback text for onFaile when an answer brings no usable message or order.
     */
    private static final String ORDER_FAILED = "下单失败";

    /**
     * Only the static payOrderId is meant to be used, so no instance is created.
     */
    private ProxyPayPlugin() {
    }

    /**
     * Asks the framework server for an order for this payment. On success the callback gets the
     * response data, which carries orderId and payType. Any failure reaches onFaile with the
     * server's msg, or "下单失败" when there is none.
     */
    public static void payOrderId(final Activity activity, String uid, DcPayParam param,
                                  final PartnerController.SuccessCallback callback) {
        // A TreeMap keeps the keys in alphabetical order, so the parameters have the same order on
        // every call whatever order they are put in.
        SortedMap<String, String> orderParam = new TreeMap<>();
        orderParam.put("uid", uid);
        orderParam.put("game_id", PrileLorConfig.JYSL_GAMEID);
        orderParam.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
        orderParam.put("channel_id", PrileLorConfig.JYSL_CHANNEL_ID);
        // The price is sent as the text form of getPrice() from the payment parameters.
        orderParam.put("price", String.valueOf(param.getPrice()));
        orderParam.put("product_id", param.getProductId());
        orderParam.put("product_name", param.getProductName());
        orderParam.put("server_id", param.getServerId());

        DcHttp.url(HttpContract.SDK_ORDER_CREATE)
                .param(orderParam)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        DcLogUtil.d("payOrderId", "onSuccess data: " + jsonObject);
                        // The JSON object is handed on as received; the caller reads orderId and
                        // payType from it.
                        callback.onSuccess(jsonObject);
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        // An order is an object; an array answer carries no order id.
                        DcLogUtil.e("payOrderId", "unexpected array data: " + jsonArray);
                        // An array cannot hold the order, so the caller gets the fallback failure
                        // text instead of data.
                        callback.onFaile(ORDER_FAILED);
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        // The message starts empty so that both a null answer and a missing or
                        // empty msg field end in the same fallback. For example, {"msg":""} and {}
                        // both give ORDER_FAILED.
                        String msg = "";
                        if (jsonObject != null) {
                            msg = jsonObject.optString("msg", "");
                        }
                        if (msg.isEmpty()) {
                            msg = ORDER_FAILED;
                        }
                        DcLogUtil.e("payOrderId", "onFaile msg: " + msg);
                        callback.onFaile(msg);
                    }

                    @Override
                    public void onMessage(String info) {
                        // Info text goes only to a toast on the activity and never reaches the
                        // callback.
                        ToastUtil.showToast(activity, info);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
