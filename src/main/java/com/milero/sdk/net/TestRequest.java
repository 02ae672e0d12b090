/*
 * Builds a request typed to TestUser. getCode puts the phone number under the "code" key and
 * builds a GET request to the relative path "/getCode". It wraps the listener in an
 * HttpResponseListener with canCancle false and isLoading true. Unlike RequestHelper's builders,
 * it does not send the request; callers must call sendRequest on the result.
 */
package com.milero.sdk.net;

import android.app.Activity;

import com.milero.sdk.bean.TestUser;
import com.milero.sdk.lib.nohttp.RequestMethod;
import com.milero.sdk.lib.nohttp.rest.OnResponseListener;
import com.milero.sdk.listener.HttpListener;
import com.milero.sdk.listener.HttpResponseListener;

import java.util.HashMap;
import java.util.Map;

public class TestRequest extends BaseRequest<TestUser> {

    public TestRequest(String suffixUrl, Map<String, Object> bodyMap, RequestMethod method, OnResponseListener<TestUser> responseListener) {
        super(suffixUrl, bodyMap, method, responseListener);
    }

    public static TestRequest getCode(Activity context, String phoneNumber, HttpListener<TestUser> listener){
        Map<String, Object> content = new HashMap<>();
        content.put("code",phoneNumber);
        HttpResponseListener<TestUser> responseListener = new HttpResponseListener<TestUser>(context,listener,false,true);
        return new TestRequest("/getCode", content, RequestMethod.GET,responseListener);
    }
}
