/*
 * Detects a soft keyboard opening or closing by watching layout passes of the activity's content
 * view, then resizes a target view to the visible window height and reports the keyboard height to
 * a callback. getInstance creates one shared instance, and init must follow to register the layout
 * listener. release removes that listener and clears the instance.
 */
package com.milero.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class KeybordListener {

    /**
     * Shared instance; null until getInstance runs, and null again after release.
     */
    private static KeybordListener keybordListener;
    private Activity activity;
    private View childContentView;
    private View targetView;
    private FrameLayout.LayoutParams layoutParams;
    private WindowManager.LayoutParams dialogLayoutParams;
    private ViewGroup.LayoutParams targetViewLayoutParams;
    /**
     * Last visible height handled; it starts at 0, so the first layout pass always runs the resize
     * logic.
     */
    private int usableHeightPrevious;
    private OnKeyboardHeightListener listener;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            possiblyResizeChildOfContent();
        }
    };

    /**
     * Only the first call after release() constructs the instance. Later calls return that same
     * instance and ignore their arguments.
     */
    public static KeybordListener getInstance(Activity activity, View targetView, OnKeyboardHeightListener listener) {
        if (keybordListener == null) {
            keybordListener = new KeybordListener(activity, targetView, listener);
        }
        return keybordListener;
    }

    /**
     * Drops the instance and its layout listener, so the activity and views it holds can go; the
     * next getInstance builds a fresh one.
     */
    public static void release() {
        if (keybordListener != null && keybordListener.childContentView != null) {
            keybordListener.childContentView.getViewTreeObserver().removeOnGlobalLayoutListener(keybordListener.layoutListener);
        }
        keybordListener = null;
    }

    private KeybordListener(Activity activity, View targetView, OnKeyboardHeightListener listener) {
        this.activity = activity;
        this.targetView = targetView;
        this.listener = listener;
    }

    public void init() {
        // Observes the first child of the system content frame, so init needs setContentView to
        // have added that child first.
        childContentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        childContentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        layoutParams = (FrameLayout.LayoutParams) childContentView.getLayoutParams();
        // Keeps the target's own params object, so later height writes change it in place and need
        // the requestLayout below to take effect.
        targetViewLayoutParams = targetView.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int useableHeightNow = computeUseableHeight();
        if (useableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childContentView.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - useableHeightNow;
            // A loss of more than a quarter of the root height counts as an open keyboard; e.g.
            // root 2000 and visible 1200 give 800 > 500, so the target gets 1200 and the callback
            // gets (800, 1200), while a 100-pixel loss counts as hidden and reports (0, 2000).
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                targetViewLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                if (listener != null) {
                    LogUtil.dwithLine("keyboard height show= %s ", heightDifference);
                    listener.keyboardHeight(heightDifference, targetViewLayoutParams.height);
                }
            } else {
                // keyboard probably just became hidden
                targetViewLayoutParams.height = usableHeightSansKeyboard;
                if (listener != null) {
                    LogUtil.dwithLine("keyboard height hide ");
                    listener.keyboardHeight(0, targetViewLayoutParams.height);
                }
            }
            targetView.requestLayout();
            usableHeightPrevious = useableHeightNow;
        }
    }

    private int computeUseableHeight() {
        Rect r = new Rect();
        childContentView.getWindowVisibleDisplayFrame(r);
        // Height of the window area left visible by system windows such as the keyboard.
        return (r.bottom - r.top);
    }

    public interface OnKeyboardHeightListener{
        void keyboardHeight(int keyboardHeight, int targetHeight);
    }
}
