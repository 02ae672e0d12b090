package com.milero.sdk.net;

import com.milero.sdk.lib.nohttp.Headers;
import com.milero.sdk.lib.nohttp.RequestMethod;
import com.milero.sdk.lib.nohttp.rest.Request;

/**
 * 结果为响应正文文本的请求，由调用方自行解析 JSON
 */
public class JavaBeanRequest extends Request<String> {

    public JavaBeanRequest(String url) {
        super(url);
    }

    public JavaBeanRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public String parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception {
        return new String(responseBody, "UTF-8");
    }
}
