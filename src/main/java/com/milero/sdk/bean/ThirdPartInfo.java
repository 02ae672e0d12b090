package com.milero.sdk.bean;

/**
 * 第三方信息（预留）
 */
public class ThirdPartInfo {
}
