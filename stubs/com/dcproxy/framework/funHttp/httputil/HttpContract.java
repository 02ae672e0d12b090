// Stand-in for the channel framework that loads ProxyPluginSDK (not part of this project):
// the framework server's URL paths. The server base is the system property "dcproxy.server"
// (default http://sdk.example), read each time a URL is built, so it can be set late.
package com.dcproxy.framework.funHttp.httputil;

public final class HttpContract {
    public static final String SERVER_PROPERTY = "dcproxy.server";
    public static final String DEFAULT_SERVER = "http://sdk.example";

    /** Checks a channel session id; answers the user's user_id, token and username. */
    public static final String SDK_AUTHLOGIN = "/partner/login/check";
    /** Creates an order for a payment; answers orderId and payType. */
    public static final String SDK_ORDER_CREATE = "/partner/order/create";

    private HttpContract() {
    }

    public static String getServer() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    /** Absolute URLs are kept; a relative path gets the current server base in front. */
    public static String url(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return getServer() + (path.startsWith("/") ? path : "/" + path);
    }
}
