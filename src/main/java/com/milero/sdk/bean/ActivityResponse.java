package com.milero.sdk.bean;

import java.util.List;

/**
 * 活动列表接口的返回，code 为 0 时 content 为活动列表。
 */
public class ActivityResponse {

    public int code;

    public List<ActivityItem> content;
}
