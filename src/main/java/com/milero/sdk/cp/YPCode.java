/*
 * Three outcomes passed to each YPSdkListener callback.
 */
package com.milero.sdk.cp;

/**
 * 回调给游戏的结果码
 */
public enum YPCode {
    CODE_SUCCESS,
    CODE_FAIL,
    CODE_CANCEL
}
