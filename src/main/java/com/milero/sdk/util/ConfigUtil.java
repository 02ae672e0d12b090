/*
 * Reads per-app settings from two sources: meta-data entries in the app's own manifest, fetched
 * through PackageManager, and a config map held by the YPSdk singleton's AppConfigInfo. The
 * manifest readers look up the calling package's ApplicationInfo with GET_META_DATA and turn a
 * failed lookup into a sentinel such as "-1" or "". The config readers first test getConfig().
 * When it is null, each flag falls back to its own default. Otherwise a key counts as on only if
 * its value prints as "1". The version getters share getPackageInfo.
 */
package com.milero.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.milero.sdk.bean.AppConfigInfo;
import com.milero.sdk.cp.YPSdk;

import java.util.Map;

public class ConfigUtil {

    /**
     * 获取 meta-data 中的 ppa_appid，读取失败时返回 "-1"
     */
    public static String getAppId(Context mContext) {
        PackageManager packageManager;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = mContext.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A NameNotFoundException leaves applicationInfo null, which maps to "-1". A missing
        // ppa_appid key instead reaches the concatenation below and yields the text "null".
        if (applicationInfo == null) {
            return "-1";
        }
        return "" + applicationInfo.metaData.get("ppa_appid");
    }

    /**
     * 获取 meta-data 中的渠道号 CPS_ID，读取失败时返回 "-1"
     */
    public static String getCPSID(Context mContext) {
        PackageManager packageManager;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = mContext.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (applicationInfo == null) {
            return "-1";
        }
        // A numeric android:value is stored as an Integer, so the value is read as an Object:
        // CPS_ID="1001" comes back as "1001", as from getXHCpsId.
        return "" + applicationInfo.metaData.get("CPS_ID");
    }

    //获取数据组件id
    public static String getXaiDataId(Context mContext) {
        PackageManager packageManager;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = mContext.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (applicationInfo == null) {
            return "-1";
        }
        // This follows the same lookup as getAppId. A numeric value such as 7 comes back as "7"
        // because the value is read as an Object.
        return "" + applicationInfo.metaData.get("ppa_data_id");
    }

    //获取数据组件上报名称
    public static String getXaiReportName(Context mContext) {
        PackageManager packageManager;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = mContext.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (applicationInfo == null) {
            // Unlike the other readers, a failed lookup gives an empty string here.
            // Bundle.getString returns null for an absent or non-string value, so the
            // concatenation then yields "null".
            return "";
        }
        return "" + applicationInfo.metaData.getString("ppa_report_name");
    }

    //获取 meta-data 中的密钥 ppa_appkey，读取失败时返回 "-1"
    public static String getXaiAppKey(Context mContext) {
        PackageManager packageManager;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = mContext.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (applicationInfo == null) {
            return "-1";
        }
        // There is no concatenation here, so a missing or non-string ppa_appkey returns null
        // itself rather than a string.
        return applicationInfo.metaData.getString("ppa_appkey");
    }

    /**
     * 获取渠道号
     */
    public static String getXHCpsId(Context mContext) {
        PackageManager pm;
        ApplicationInfo applicationInfo = null;
        String CPS_ID = null;
        try {
            pm = mContext.getPackageManager();
            applicationInfo = pm.getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);

            // A missing CPS_ID returns "" from inside the try. The toString below keeps numeric
            // values readable, so Integer 1001 becomes "1001".
            if (applicationInfo.metaData.get("CPS_ID") == null) {
                return "";
            }

            CPS_ID = applicationInfo.metaData.get("CPS_ID").toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // CPS_ID is still null only when the package lookup threw, and that case also maps to "".
        return CPS_ID == null ? "" : CPS_ID;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Every exception, not only NameNotFoundException, is caught here and yields null.
     * getVersionName and getVersionCode read their field straight from the result.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Walks YPSdk.get().getAppInfo() on each call. The flag readers use it once as a null test and
     * then walk the same chain again to fetch the map.
     */
    private static AppConfigInfo getConfig() {
        return YPSdk.get().getAppInfo().getAppConfigInfo();
    }

    /**
     * 实名认证
     */
    public static boolean isIdauth() {
        // There are three outcomes. With no AppConfigInfo the result is true. Once it exists but
        // the map is null or lacks id_auth, the result drops to false. Otherwise only a value that
        // prints as "1", such as String "1" or Integer 1, gives true.
        boolean enabledIdauth = true;
        if (getConfig() != null) {
            Map<String, Object> config = YPSdk.get().getAppInfo().getAppConfigInfo().getConfig();
            enabledIdauth = false;
            if (config != null && config.containsKey("id_auth")) {
                enabledIdauth = "1".equals("" + config.get("id_auth"));
            }
        }
        return enabledIdauth;
    }

    /**
     * 支付时是否需要实名验证
     */
    public static boolean isShowIdauthOnPay() {
        // Uses the same three-way rule as isIdauth, keyed on pay_id_auth. For example, a value of
        // 0 or "0" gives false.
        boolean enabledIdauth = true;
        if (getConfig() != null) {
            Map<String, Object> config = YPSdk.get().getAppInfo().getAppConfigInfo().getConfig();
            enabledIdauth = false;
            if (config != null && config.containsKey("pay_id_auth")) {
                enabledIdauth = "1".equals("" + config.get("pay_id_auth"));
            }
        }
        return enabledIdauth;
    }

    /**
     * 游戏内是否显示推广浮窗
     */
    public static boolean isShowFloatView() {
        // The result is true only while no AppConfigInfo exists. A loaded config without
        // recommend_game turns it off.
        boolean enabled = true;
        if (getConfig() != null) {
            Map<String, Object> config = YPSdk.get().getAppInfo().getAppConfigInfo().getConfig();
            enabled = false;
            if (config != null && config.containsKey("recommend_game")) {
                enabled = "1".equals("" + config.get("recommend_game"));
            }
        }
        return enabled;
    }

    /**
     * 是否展示小悬浮窗
     */
    public static boolean isShowFloatViewCustomer() {
        // Unlike the flags above, this starts false and stays false without a loaded config, so it
        // is true only when floatview_customer prints as "1".
        boolean enabled = false;
        if (getConfig() != null) {
            Map<String, Object> config = YPSdk.get().getAppInfo().getAppConfigInfo().getConfig();
            if (config != null && config.containsKey("floatview_customer")) {
                enabled = "1".equals("" + config.get("floatview_customer"));
            }
        }
        return enabled;
    }

    /**
     * 返回是否允许模拟器注册的结果，配置值为 "1" 时允许
     */
    private static boolean isAllowEmulatorRegister() {
        // A loaded AppConfigInfo whose map is null allows emulator registration, while a map that
        // lacks emulator_register does not. No AppConfigInfo at all gives false.
        boolean enabled = false;
        if (getConfig() != null) {
            Map<String, Object> config = YPSdk.get().getAppInfo().getAppConfigInfo().getConfig();
            if (config != null && config.containsKey("emulator_register")) {
                enabled = "1".equals("" + config.get("emulator_register"));
            } else if (config == null) {
                enabled = true;
            }
        }
        return enabled;
    }

    /**
     * 是否允许注册
     */
    public static boolean isAllowRegister(Context context) {
        if (isAllowEmulatorRegister()) {
        }
        return true;
    }

    public static String getQQCustomerNum() {
        // Returns "" when the config or the qq_customer key is absent. A present key whose value
        // is null comes back as "null".
        String qqCustomerNum = "";
        if (getConfig() != null) {
            Map<String, Object> config = YPSdk.get().getAppInfo().getAppConfigInfo().getConfig();
            if (config != null && config.containsKey("qq_customer")) {
                qqCustomerNum = "" + config.get("qq_customer");
            }
        }
        return qqCustomerNum;
    }

    public static int getJRTTReportLimit() {
        // The value is parsed from its text, so Integer 100 and "100" both give 100. A non-numeric
        // value throws NumberFormatException, and an absent key gives 0.
        int limit = 0;
        if (getConfig() != null) {
            Map<String, Object> config = YPSdk.get().getAppInfo().getAppConfigInfo().getConfig();
            if (config != null && config.containsKey("jrtt_report_money_limit")) {
                limit = Integer.parseInt("" + config.get("jrtt_report_money_limit"));
            }
        }
        return limit;
    }

}
