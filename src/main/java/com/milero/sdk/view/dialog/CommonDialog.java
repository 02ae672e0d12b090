/*
 * Two-button dialog with a title and a message, inflated from "ppa_common_dialog" with its views
 * looked up by resource name. Each button passes its click to a listener that can be set after
 * construction. With no listener set, a click does nothing, and the dialog never closes on its
 * own. The setters return this so text and listeners can be chained before show.
 */
package com.milero.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.milero.sdk.util.ResourceUtil;

public class CommonDialog extends Dialog {

    private TextView titleTextView;
    private TextView contentTextView;
    private Button leftButton;
    private Button rightButton;
    private DialogInterface.OnClickListener leftListener;
    private DialogInterface.OnClickListener rightListener;

    public CommonDialog(Context context, String title, String content) {
        super(context, ResourceUtil.getStyleId(context, "ppa_waite_dialog"));
        // Window features must be requested before setContentView adds content, or the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only an outside touch is blocked; back press can still cancel, since setCancelable is
        // left at its default.
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ppa_common_dialog"), null);
        setContentView(view);
        titleTextView = (TextView) view.findViewById(ResourceUtil.getId(context, "title"));
        contentTextView = (TextView) view.findViewById(ResourceUtil.getId(context, "content"));
        leftButton = (Button) view.findViewById(ResourceUtil.getId(context, "left"));
        rightButton = (Button) view.findViewById(ResourceUtil.getId(context, "right"));

        // The listener field is read at click time, so a listener set after construction still
        // takes effect.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (leftListener != null) {
                    // Both buttons pass 0 as the which argument, so a listener shared by both
                    // buttons cannot tell them apart by it.
                    leftListener.onClick(CommonDialog.this, 0);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rightListener != null) {
                    rightListener.onClick(CommonDialog.this, 0);
                }
            }
        });

        titleTextView.setText(title);
        contentTextView.setText(content);
    }

    public CommonDialog setLeftButtonText(String name) {
        leftButton.setText(name);
        return this;
    }

    public CommonDialog setRightButtonText(String name) {
        rightButton.setText(name);
        return this;
    }

    public CommonDialog setOnLeftCliListener(DialogInterface.OnClickListener listener) {
        leftListener = listener;
        return this;
    }

    public CommonDialog setOnRightCliListener(DialogInterface.OnClickListener listener) {
        rightListener = listener;
        return this;
    }
}
