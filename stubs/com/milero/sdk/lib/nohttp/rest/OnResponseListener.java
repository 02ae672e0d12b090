// Stand-in for the SDK's bundled HTTP library: callbacks of a queued request, run on the main thread.
package com.milero.sdk.lib.nohttp.rest;

public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
