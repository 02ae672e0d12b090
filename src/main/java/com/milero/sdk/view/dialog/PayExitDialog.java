/*
 * Asks before leaving the payment screen, using the shared common dialog layout. Its title,
 * content and two buttons are filled and wired by view name. The left button dismisses the dialog
 * and then finishes the hosting activity; the right one only dismisses the dialog and leaves the
 * screen open.
 */
package com.milero.sdk.view.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 支付界面关闭前的确认：放弃支付关闭支付界面，继续支付只关闭本对话框
 */
public class PayExitDialog extends BaseDialogFragment {

    @Override
    protected int setLayoutId() {
        return getLayoutId("ppa_common_dialog");
    }

    @Override
    protected void initView() {
        setText("title", "提示");
        setText("content", "订单尚未完成支付，确定放弃支付吗？");
        setText("left", "放弃支付");
        setText("right", "继续支付");
        setViewClick("left", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                getActivity().finish();
            }
        });
        setViewClick("right", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(FragmentActivity activity) {
        // Passes the activity on to the inherited show with an empty string as its second
        // argument.
        show(activity, "");
    }
}
