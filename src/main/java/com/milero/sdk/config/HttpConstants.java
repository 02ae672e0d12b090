/*
 * Builds the HTTP endpoint URLs for the SDK's user, pay, H5, manager and log services by joining a
 * host with a fixed path. A static debug flag picks the host: each server helper returns the test
 * host when the flag is set and the production host otherwise. The flag is read on every call, so
 * setIsDebug affects only URLs built after it runs, and a URL a caller already holds keeps its old
 * host.
 */
package com.milero.sdk.config;

public class HttpConstants {
    /**
     * Process-wide switch read by every server helper; false by default, so the production host is
     * used until setIsDebug(true).
     */
    private static boolean isDebug = false;
    /**
     * Both hosts can be set with the system properties milero.test_ip and milero.product_ip, read
     * when this class loads.
     */
    private static String TEST_IP = System.getProperty("milero.test_ip", "http://192.168.0.13:7003");
    private static String PRODUCT_IP = System.getProperty("milero.product_ip", "https://gw.gamesdk.example");

    public static void setIsDebug(boolean isDebug) {
        HttpConstants.isDebug = isDebug;
    }

    public static boolean isDebug() {
        return HttpConstants.isDebug;
    }

    /**
     * Starts from an empty string and appends one host, so the result has no trailing slash; each
     * endpoint path starts with one, e.g. LOGIN gives PRODUCT_IP + "/user/login.php".
     */
    private static String USER_SERVER() {
        String url = "";
        if(isDebug) {
            url += TEST_IP;
        }else {
            url += PRODUCT_IP;
        }
        return url;
    }
    /**
     * Same host choice as USER_SERVER; the five helpers differ only in name, so every service
     * shares one host per mode.
     */
    private static String PAY_SERVER() {
        String url = "";
        if(isDebug) {
            url += TEST_IP;
        }else {
            url += PRODUCT_IP;
        }
        return url;
    }
    private static String H5_SERVER() {
        String url = "";
        if(isDebug) {
            url += TEST_IP;
        }else {
            url += PRODUCT_IP;
        }
        return url;
    }
    private static String MAGAGER_SERVER() {
        String url = "";
        if(isDebug) {
            url += TEST_IP;
        }else {
            url += PRODUCT_IP;
        }
        return url;
    }
    private static String LOG_SERVER() {
        String url = "";
        if(isDebug) {
            url += TEST_IP;
        }else {
            url += PRODUCT_IP;
        }
        return url;
    }

    public static String Log() {
        return LOG_SERVER() + "/log/event.php";
    }

    public static String Alive() {
        return LOG_SERVER() + "/log/alive.php";
    }

    public static String PAY() {
        return PAY_SERVER() + "/pay/open.php";
    }

    public static String CHECKINDULGE() {
        return USER_SERVER() + "/pay/checkindulge.php";
    }

    public static String PAY_COUPON() {
        return PAY_SERVER() + "/coupon/user_usable_coupon_list.php";
    }

    public static String PAY_CURRENCY() {
        return PAY_SERVER() + "/user/get_platform_currency.php";
    }

    public static String INIT() {
        return USER_SERVER() + "/sdk/conf.php";
    }

    public static String REGISTER() {
        return USER_SERVER() + "/user/register.php";
    }

    public static String LOGIN() {
        return USER_SERVER() + "/user/login.php";
    }

    /**
     * FIND_PASSWD, UNBIND and BIND resolve to the identical update.php URL, so these calls cannot
     * be told apart by address alone.
     */
    public static String FIND_PASSWD() {
        return USER_SERVER() + "/user/update.php";
    }

    public static String UNBIND() {
        return USER_SERVER() + "/user/update.php";
    }

    public static String BIND() {
        return USER_SERVER() + "/user/update.php";
    }

    public static String REFRESH_TOKEN(){
        return USER_SERVER()+"/api/user/refreshToken";
    }
    public static String REALNAME(){
        return USER_SERVER()+"/user/id_auth.php";
    }
    public static String GETSMSCODE(){
        return USER_SERVER()+"/user/send_code.php";
    }
    /**
     * Ends with "/#"; anything appended lands in the URL fragment, which browsers do not send to
     * the server.
     */
    public static String PERSONAL_BASE_URL(){
        return H5_SERVER()+"/#";
    }
    public static String FLOATVIEW_WINDOW_ACTIVITY_LIST(){
        return MAGAGER_SERVER()+"/api/activity/getActivity";
    }
    public static String PAY_CHECK(){
        return PAY_SERVER()+"/pay/commonapi/check.php";
    }
}
