/*
 * Notice dialog with a title, a message and one OK button, whose action depends on the type passed
 * in. For PAY the button only closes the dialog. For INVALID_TIME it closes the dialog and then
 * reports a logout to the SDK listener, so the game can ask for a new login.
 */
package com.milero.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.milero.sdk.cp.YPCode;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.cp.listener.YPSdkListener;
import com.milero.sdk.util.ResourceUtil;

public class FangchenmiDialog extends Dialog {
    public static final int PAY = 1;    //支付时的提醒类型
    public static final int INVALID_TIME = 2;    //防沉迷超时时的提醒类型
    private TextView titleTextView;
    private TextView contentTextView;
    private Button okButton;

    public FangchenmiDialog(Context context,String title,String content,int type) {
        super(context, ResourceUtil.getStyleId(context, "ppa_waite_dialog"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // With both back press and outside touch turned off, the OK button is the only way the
        // user can close this dialog.
        setCancelable(false);
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ppa_fangchenmi_dialog"), null);
        setContentView(view);
        titleTextView = (TextView) view.findViewById(ResourceUtil.getId(context, "title"));
        contentTextView = (TextView) view.findViewById(ResourceUtil.getId(context, "content"));
        okButton = (Button) view.findViewById(ResourceUtil.getId(context, "ok"));
        titleTextView.setText(title);
        contentTextView.setText(content);
        // The two type checks are independent, and each one attaches its own click listener to the
        // OK button.
        if(type == PAY) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if(type == INVALID_TIME) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the callback, so the game's onLogout handler runs with the
                    // dialog already closing.
                    dismiss();
                    //防沉迷超时，需要重新登陆
                    YPSdkListener listener = YPSdk.get().getYPSdkListener();
                    // If no listener is registered with YPSdk, the click only closes the dialog.
                    if(listener != null) {
                        listener.onLogout(YPCode.CODE_SUCCESS);
                    }
                }
            });
        }
    }

}
