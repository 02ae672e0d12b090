/*
 * A FrameLayout with only the context constructor; it adds no layout or drawing behaviour of its
 * own.
 */
package com.milero.sdk.view.popview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * BasePopView 加到 Activity 窗口上的容器
 */
public class PopView extends FrameLayout {

    public PopView(Context context) {
        super(context);
    }
}
