package com.milero.sdk.listener;

import com.milero.sdk.lib.nohttp.rest.Response;

/**
 * 请求结果回调
 */
public interface HttpListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
