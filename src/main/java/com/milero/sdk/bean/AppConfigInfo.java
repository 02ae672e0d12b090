/*
 * Wraps the server configuration as a map from key to raw value, left null until setConfig is
 * called.
 */
package com.milero.sdk.bean;

import java.util.Map;

/**
 * 初始化接口返回的配置（data 字段），如 id_auth、pay_id_auth、recommend_game 等开关。
 */
public class AppConfigInfo {

    private Map<String, Object> config;

    public Map<String, Object> getConfig() {
        return config;
    }

    public void setConfig(Map<String, Object> config) {
        this.config = config;
    }
}
