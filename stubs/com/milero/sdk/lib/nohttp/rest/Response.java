// Stand-in for the SDK's bundled HTTP library: the outcome of one request.
package com.milero.sdk.lib.nohttp.rest;

import com.milero.sdk.lib.nohttp.Headers;

public class Response<T> {

    private final Request<T> request;
    private final Headers headers;
    private final T result;
    private final String bodyText;
    private final Exception exception;

    /**
     * headers is null when no response arrived; exception is null on success; bodyText is the
     * raw body as text (used by toString()).
     */
    public Response(Request<T> request, Headers headers, T result, String bodyText, Exception exception) {
        this.request = request;
        this.headers = headers;
        this.result = result;
        this.bodyText = bodyText;
        this.exception = exception;
    }

    /** The parsed result; null when the request failed. */
    public T get() {
        return result;
    }

    public Object getTag() {
        return request == null ? null : request.getTag();
    }

    public Request<T> request() {
        return request;
    }

    /** Response headers; empty (code -1) when no response arrived. */
    public Headers getHeaders() {
        return headers != null ? headers : new Headers(-1, null);
    }

    /** HTTP status code, or -1 when no response arrived. */
    public int responseCode() {
        return headers == null ? -1 : headers.getResponseCode();
    }

    public boolean isSucceed() {
        return exception == null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Response{");
        if (request != null) {
            sb.append(request.getRequestMethod()).append(' ').append(request.url()).append(", ");
        }
        sb.append("code=").append(responseCode());
        if (bodyText != null) {
            sb.append(", body=").append(bodyText);
        }
        if (exception != null) {
            sb.append(", exception=").append(exception);
        }
        return sb.append('}').toString();
    }
}
