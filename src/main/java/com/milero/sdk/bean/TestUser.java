package com.milero.sdk.bean;

/**
 * 测试请求的返回类型（预留）
 */
public class TestUser {
}
