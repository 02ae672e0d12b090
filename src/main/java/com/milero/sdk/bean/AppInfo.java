/*
 * Immutable app settings given at construction, plus one mutable slot for the server configuration
 * that is filled in after the init request.
 */
package com.milero.sdk.bean;

/**
 * 接入方配置的应用信息（appid、appkey、横竖屏等），以及初始化后从服务端拉取的配置。
 */
public class AppInfo {

    private final String appId;
    private final String appKey;
    private final boolean landscape;    // 是否横屏
    private final String version;
    private final String adid;
    private final String sdkVersion;

    /**
     * 服务端下发的接口配置，初始化请求成功前为 null
     */
    private AppConfigInfo appConfigInfo;

    /**
     * Values are stored as given with no validation; CommonRequestInfo.appInfo builds one from
     * empty strings when the SDK holds none.
     */
    public AppInfo(String appId, String appKey, boolean landscape, String version, String adid, String sdkVersion) {
        this.appId = appId;
        this.appKey = appKey;
        this.landscape = landscape;
        this.version = version;
        this.adid = adid;
        this.sdkVersion = sdkVersion;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * 是否横屏
     */
    public boolean isLanscape() {
        return landscape;
    }

    public String getVersion() {
        return version;
    }

    public String getAdid() {
        return adid;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public AppConfigInfo getAppConfigInfo() {
        return appConfigInfo;
    }

    /**
     * The only setter in the class; every other field is final and fixed by the constructor.
     */
    public void setAppConfigInfo(AppConfigInfo appConfigInfo) {
        this.appConfigInfo = appConfigInfo;
    }
}
