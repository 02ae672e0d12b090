package com.milero.sdk.view.popview;

/**
 * 二维码支付弹窗（PayActivity 仅声明）
 */
public class QrCodePopView {
}
