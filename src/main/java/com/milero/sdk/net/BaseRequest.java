/*
 * Wraps JavaBeanRequest with a response listener and puts itself on the shared SingletonNoHttp
 * queue only when sendRequest is called. Every constructor adds a "Connection: close" header. The
 * map-based constructors add the map entries as parameters and tag the request with its url. The
 * String-content constructor posts that text as an application/json body.
 */
package com.milero.sdk.net;

import com.milero.sdk.lib.nohttp.RequestMethod;
import com.milero.sdk.lib.nohttp.rest.OnResponseListener;

import java.util.Map;

public class BaseRequest<T> extends JavaBeanRequest {


    /**
     * Listener passed to the queue in addRequestToQueue; the two url-only constructors leave it
     * null.
     */
    public OnResponseListener<T> mResponseListener;
    /**
     * Taken from the process-wide singleton at construction, so all requests share one
     * RequestQueue.
     */
    public SingletonNoHttp mSingletonNoHttp = SingletonNoHttp.getInstance();

    public BaseRequest(String url) {
        super(url);
        addHeader("Connection","close");
    }

    public BaseRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
        addHeader("Connection","close");
    }

    /**
     * Always GET, whatever the map holds; the url tag set here may be replaced later by the
     * caller, as RequestHelper does.
     */
    public BaseRequest(String url, Map<String, Object> bodyMap, OnResponseListener<T> baseResponseListener) {
        this(url, RequestMethod.GET);
        this.mResponseListener = baseResponseListener;
        addCommonParams(bodyMap);
        add(bodyMap);
        setTag(url);
        setRequest();
        addCommonHeaders(bodyMap);
    }


    public BaseRequest(String url,
                          String content, OnResponseListener<T> baseResponseListener) {
        this(url, RequestMethod.POST);
        this.mResponseListener = baseResponseListener;
        setDefineRequestBody(content,"application/json");

        setTag(url);
        setRequest();

    }

    public BaseRequest(String url, Map<String, Object> bodyMap, RequestMethod method, OnResponseListener<T> baseResponseListener) {
        this(url, method);
        addCommonParams(bodyMap);
        add(bodyMap);
        this.mResponseListener = baseResponseListener;
        setTag(url);
        setRequest();
        addCommonHeaders(bodyMap);
    }


    private void setRequest() {
    }

    public void sendRequest() {
        addRequestToQueue();
    }

    private void addRequestToQueue() {
        // The what code passed is 0 for every request, so callbacks cannot tell requests apart by
        // it.
        mSingletonNoHttp.addToRequestQueue(0, this, mResponseListener);
    }



    private void addCommonHeaders(Map<String, Object> bodyMap) {

    }

    private StringBuilder appendSignString(StringBuilder builder, String key, Object value) {
        return builder.append("&").append(key).append("=").append(value);
    }

    private void addCommonParams(Map<String, Object> bodyMap) {

    }


}
