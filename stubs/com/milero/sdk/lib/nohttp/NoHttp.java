// Stand-in for the SDK's bundled HTTP library: entry point that creates request queues.
package com.milero.sdk.lib.nohttp;

import com.milero.sdk.lib.nohttp.rest.RequestQueue;

public final class NoHttp {

    private NoHttp() {
    }

    /** A new queue running requests on 3 daemon worker threads. */
    public static RequestQueue newRequestQueue() {
        return new RequestQueue(3);
    }
}
