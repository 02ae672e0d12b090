/*
 * Toast-like dialog fixed near the bottom center of the screen. show(String) sets the text, shows
 * the dialog and waits 2000 ms. It then fades the content view from opaque to clear over 1000 ms
 * and dismisses the dialog when the fade ends, so each message stays on screen for about 3
 * seconds.
 */
package com.milero.sdk.view.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.milero.sdk.util.ResourceUtil;

public class ToastDialog extends Dialog {
    private Context mContext;
    private View toastView;
    private TextView tvContent;

    public ToastDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "toast_dialog_style"));
        mContext = context;
        toastView = LayoutInflater.from(context).inflate(getLayoutId("ppa_toast_view"), null);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        // With bottom gravity, y is an offset upward from the bottom edge, 150 pixels here.
        lp.y = 150;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(lp);
        // Looked up on the inflated view, not on the dialog, because setContentView has not run
        // yet.
        tvContent = (TextView) toastView.findViewById(getViewId("content"));
        setContentView(toastView);
    }

    public void show(String text) {
        tvContent.setText(text);
        show();
        display();
    }

    private int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(mContext, name);
    }


    protected int getViewId(String name) {
        return ResourceUtil.getId(mContext, name);
    }

    /**
     * 显示，并延时关闭，带动画效果
     */
    private void display() {
        // new Handler() binds to the calling thread's Looper, so show(String) must be called from
        // a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                alphaAnim();
            }
        }, 2000);
    }

    /**
     * 做alpha动画，动画结束之后，关闭
     */
    private void alphaAnim() {
        // Fades only the content view; the window alpha set in the constructor stays at 1.
        ObjectAnimator animator = ObjectAnimator.ofFloat(toastView, "alpha", 1, 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismissal waits until the fade finishes, so the text has disappeared before the
                // window goes away.
                ToastDialog.this.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(1000);
        animator.start();
    }
}
