// Stand-in for the SDK's bundled HTTP library: a request whose response body is parsed into T.
package com.milero.sdk.lib.nohttp.rest;

import com.milero.sdk.lib.nohttp.Headers;
import com.milero.sdk.lib.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class Request<T> {

    private final String url;
    private final RequestMethod method;
    private final List<String[]> headers = new ArrayList<String[]>();
    private final Params params = new Params();
    private Object tag;
    private String body;
    private String bodyContentType;

    public Request(String url) {
        this(url, RequestMethod.GET);
    }

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method == null ? RequestMethod.GET : method;
    }

    /**
     * Turns the response body into the result. Called on a worker thread for responses with a
     * status below 400; responseBody is never null (empty when there was no body). An exception
     * thrown here makes the request fail.
     */
    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;

    /** Adds a request header; adding the same name twice sends both values. */
    public void addHeader(String key, String value) {
        if (key != null && value != null) {
            headers.add(new String[]{key, value});
        }
    }

    /** Adds each entry as a parameter (value.toString()), skipping null keys and values. */
    public void add(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                params.add(entry.getKey(), entry.getValue().toString());
            }
        }
    }

    /**
     * Sends content as the body (POST only) with the given Content-Type. Parameters then go into
     * the url's query string.
     */
    public void setDefineRequestBody(String content, String contentType) {
        this.body = content;
        this.bodyContentType = contentType;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public Params getParamKeyValues() {
        return params;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    List<String[]> headerList() {
        return headers;
    }

    String definedBody() {
        return body;
    }

    String definedContentType() {
        return bodyContentType;
    }
}
