/*
 * Immutable menu entry: all four values are set once in the constructor and only read afterwards.
 */
package com.milero.sdk.bean;

/**
 * 悬浮窗个人中心的菜单项。
 */
public class PersonalItem {

    private final String title;       // 标题
    private final String imageUrl;    // 图标（drawable 资源名）
    private final String urlLink;     // 点击后打开的页面地址
    private final String rightText;   // 右侧显示的文字

    /**
     * Nothing is validated, so null values are stored as given and returned unchanged by the
     * getters.
     */
    public PersonalItem(String title, String imageUrl, String urlLink, String rightText) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.urlLink = urlLink;
        this.rightText = rightText;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrlLink() {
        return urlLink;
    }

    public String getRightText() {
        return rightText;
    }
}
