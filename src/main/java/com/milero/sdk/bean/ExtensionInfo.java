package com.milero.sdk.bean;

/**
 * 扩展信息（预留）
 */
public class ExtensionInfo {
}
