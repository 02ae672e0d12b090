/*
 * Builds and immediately queues string requests for the SDK's server endpoints, and reads their
 * JSON replies. Every public builder reaches createRequestAndSend, either directly or through
 * createRequest. createRequestAndSend wraps the caller's HttpListener in an HttpResponseListener,
 * builds a StringRequest from the content map, replaces the tag with the caller's tag and sends
 * it. The request each builder returns is therefore already queued. isSuccess and getContent read
 * the Response that a listener receives: the first checks "code", the second extracts "content".
 */
package com.milero.sdk.net;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.config.HttpConstants;
import com.milero.sdk.lib.nohttp.RequestMethod;
import com.milero.sdk.lib.nohttp.rest.OnResponseListener;
import com.milero.sdk.lib.nohttp.rest.Response;
import com.milero.sdk.listener.HttpListener;
import com.milero.sdk.listener.HttpResponseListener;

import java.util.Map;

public class RequestHelper {
    /**
     * Value of the JSON "code" field that isSuccess treats as success; any other number is a
     * failure.
     */
    private static final int SUCCESS_CODE = 0;//成功

    /**
     * A response counts as success only when its body is JSON whose "code" is 0. A null response,
     * a blank body or a body without "code" counts as failure.
     */
    public static boolean isSuccess(Response<String> response) {
        boolean isSuccess = false;
        if (response != null && !TextUtils.isEmpty(response.get())) {
            // fastjson parses the body here; a non-blank body that is not valid JSON makes
            // parseObject throw instead of returning false.
            JSONObject jsonObject = JSONObject.parseObject(response.get());
            Integer code = jsonObject == null ? null : jsonObject.getInteger("code");
            isSuccess= code != null && code == SUCCESS_CODE;
        }

        return isSuccess;
    }

    /**
     * Returns the "content" object of the JSON body, or null when the response or its body is
     * empty.
     */
    public static JSONObject getContent(Response<String> response) {
       // A JSON body without a "content" key also gives null; a body that is not JSON throws from
       // parseObject.
       JSONObject body = response == null? null : JSONObject.parseObject(response.get());
       return   body == null? null : body.getJSONObject("content")  ;
    }


    public static BaseRequest<String> createLogStartRequest(Map<String,Object> content){
        // Fire-and-forget: no Activity, no listener and an empty tag are handed to createRequest.
        return  createRequest(HttpConstants.Log(),content,"",null,null);
    }


    public static BaseRequest<String> createLogAliveRequest(Map<String,Object> content, HttpListener<String> listener){
        return  createRequest(HttpConstants.Alive(),content,"",null,listener);
    }

    public static BaseRequest<String> createGetActivityList(Activity context, Map<String,Object> content, String tag, HttpListener<String> listener){
        return  createRequest(HttpConstants.FLOATVIEW_WINDOW_ACTIVITY_LIST(),content,tag,context,listener);
    }


    public static BaseRequest<String> createCouponRequest(Activity context, Map<String,Object> content, String tag, HttpListener<String> listener){
        return  createRequest(HttpConstants.PAY_COUPON(),content,tag,context,listener);
    }

    public static BaseRequest<String> createCurrencyRequest(Activity context, Map<String,Object> content, String tag, HttpListener<String> listener){
        return  createRequest(HttpConstants.PAY_CURRENCY(),content,tag,context,listener);
    }

    public static BaseRequest<String> createInitRequest(Activity context, Map<String,Object> content, String tag, HttpListener<String> listener){
        return  createRequest(HttpConstants.INIT(),content,tag,context,listener);
    }

    public static BaseRequest<String> createRegisterRequest(Activity context, Map<String,Object> content, String tag, HttpListener<String> listener){
        return  createRequest(HttpConstants.REGISTER(),content,tag,context,listener);
    }

    public static BaseRequest<String> createPhoneRegisterRequest(Activity context, Map<String,Object> content, String tag, HttpListener<String> listener){
        // Same REGISTER endpoint as createRegisterRequest; the two differ only in the fields the
        // caller puts in content.
        return  createRequest(HttpConstants.REGISTER(),content,tag,context,listener);
    }

    public static BaseRequest<String> getSmsCode(Activity context, Map<String,Object> content, String tag, HttpListener<String> listener){
        return  createRequest(HttpConstants.GETSMSCODE(),content,tag,context,listener);
    }

    public static BaseRequest<String> findPasswd(Activity context, Map<String,Object> content, String tag, HttpListener<String> listener){
        return  createRequest(HttpConstants.FIND_PASSWD(), content, tag, context, listener);
    }
    public static BaseRequest<String> unbindMobile(Activity context, Map<String,Object> content, String tag, HttpListener<String> listener){
        return  createRequest(HttpConstants.UNBIND(), content, tag, context, listener);
    }
    public static BaseRequest<String> bindMobile(Activity context, Map<String,Object> content, String tag, HttpListener<String> listener){
        return  createRequest(HttpConstants.BIND(), content, tag, context, listener);
    }

    public static BaseRequest<String> checkindulge(Activity context, Map<String,Object> content, String tag, HttpListener<String> listener){
        return  createRequest(HttpConstants.CHECKINDULGE(), content, tag, context, listener);
    }


    public static BaseRequest<String> createLogin(Activity context, Map<String, Object> content, String tag, HttpListener<String> listener) {
        return createRequest(HttpConstants.LOGIN(), content, tag, context, listener);
    }

    public static BaseRequest<String> createRealNameRequest(Activity context, Map<String, Object> content, String tag, HttpListener<String> listener) {
        return createRequest(HttpConstants.REALNAME(), content, tag, context, listener);
    }


    public static BaseRequest<String> createRefreshTokenRequest(Activity context, Map<String, Object> content, String tag, HttpListener<String> listener) {
        // The only builder that passes isLoading as false; canCancle is false as in createRequest.
        return createRequestAndSend(HttpConstants.REFRESH_TOKEN(), content, tag,context,listener,false,false);
    }



    /**
     * Fixes the response type to String so the builders can reuse BaseRequest's map-and-method
     * constructor.
     */
    private static class StringRequest extends BaseRequest<String>{

        public StringRequest(String Url, Map<String, Object> bodyMap, RequestMethod method, OnResponseListener<String> baseResponseListener) {
            super(Url, bodyMap, method, baseResponseListener);
        }
    }

    public static BaseRequest<String> createRequest(String url, Map<String, Object> content, String tag,Activity activity, HttpListener<String>listener) {
        // Default flags for the builders: canCancle false, isLoading true.
        return createRequestAndSend(url,content,tag,activity,listener,false,true);
    }

    private static BaseRequest<String> createRequestAndSend(String url, Map<String, Object> content,
                                                            String tag, Activity activity, HttpListener<String>listener,boolean canCancle,boolean isLoading){
        // The queue calls back this wrapper, not the caller's listener directly; the wrapper
        // receives the Activity and both flags.
        HttpResponseListener<String> responseListener = new HttpResponseListener<String>(activity,listener,canCancle,isLoading);
        // isGetMethod returns true for every url, so the content map is sent as GET parameters for
        // every endpoint.
        BaseRequest<String> request = new StringRequest(url,content, isGetMethod(url)?RequestMethod.GET:RequestMethod.POST,responseListener);
        // Replaces the url tag set in BaseRequest's constructor with the caller's tag, which may
        // be the empty string.
        request.setTag(tag);
        // Sent before returning, so callers must not expect to configure the request further
        // before it is queued.
        request.sendRequest();
        return request;
    }

    /**
     * Takes the url but does not read it; the answer is GET for every url.
     */
    private static boolean isGetMethod(String url) {

        return true;
     
    }

}
