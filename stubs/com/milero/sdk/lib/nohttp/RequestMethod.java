// Stand-in for the SDK's bundled HTTP library: the HTTP methods the SDK uses.
package com.milero.sdk.lib.nohttp;

public enum RequestMethod {
    GET,
    POST
}
