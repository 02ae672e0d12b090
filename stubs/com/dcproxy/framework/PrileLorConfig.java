// Stand-in for the channel framework that loads ProxyPluginSDK (not part of this project):
// the framework's global game ids, user state and role info.
package com.dcproxy.framework;

import com.dcproxy.framework.bean.DcRoleParam;

public final class PrileLorConfig {
    private static final PrileLorConfig INSTANCE = new PrileLorConfig();

    // Set by the game.
    public static String JYSL_GAMEID;
    public static String JYSL_PARTNERID;
    public static String JYSL_CHANNEL_ID;

    // Filled after a verified login.
    public static String sUid;
    public static String sAccount;
    public static String sNewUid;
    public static String sToken;
    public static String sUserName;

    public static DcRoleParam onEnterRoleInfo;
    public static DcRoleParam onLevelUpRoleInfo;
    public static DcRoleParam onCreateRoleInfo;

    private volatile boolean init;
    private volatile boolean login;

    private PrileLorConfig() {
    }

    public static PrileLorConfig getInstance() {
        return INSTANCE;
    }

    public void setIsInit(boolean init) {
        this.init = init;
    }

    public boolean isInit() {
        return init;
    }

    public void setIsLogin(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
