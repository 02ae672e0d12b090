/*
 * Plain data holder for one activity entry; each field is read and written only through its getter
 * and setter, with no checks and Java's null or false defaults.
 */
package com.milero.sdk.bean;

/**
 * 悬浮窗活动列表中的一项，由 fastjson 从活动列表接口解析。
 */
public class ActivityItem {

    private String icon;          // 图标地址
    private String tittle;        // 标题（接口字段名即为 tittle）
    private String describe;      // 描述
    private String linkUrl;       // 活动页面地址
    private boolean fullScreen;   // 是否全屏打开

    /**
     * The no-argument constructor lets the JSON parser create an empty item before filling it
     * through the setters.
     */
    public ActivityItem() {
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
