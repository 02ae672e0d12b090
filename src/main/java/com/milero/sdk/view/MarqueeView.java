/*
 * Scrolls one line of text across the view by animating the view's own horizontal scroll offset;
 * the view itself does not move. start() resets the pass counter and calls scrollOnce(), which
 * builds a new ValueAnimator for each pass. That animator's end listener either starts the next
 * pass or, once REPEAT passes are done, calls the Complete listener if one is set. The text width
 * and view width are read at the start of each pass, so the view needs its size and text before
 * start() is called.
 */
package com.milero.sdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * 跑马灯文字：start() 后文字从右侧进入、向左滚出，滚完 REPEAT 遍后回调 Complete
 */
public class MarqueeView extends TextView {

    private static final int REPEAT = 1;
    /**
     * 滚动速度，像素/秒
     */
    private static final int SPEED = 150;

    private Complete mCompleteListener;
    /**
     * Passes finished since the last start(); only the end listener raises it and compares it with
     * REPEAT.
     */
    private int mTimes = 0;

    public interface Complete {
        void onComplete();
    }

    public MarqueeView(Context context) {
        super(context);
        init();
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        // Lets the line run past the view's right edge instead of being cut at the view width, so
        // scrollTo can bring the hidden part into view.
        setHorizontallyScrolling(true);
    }

    public void setCompleteListener(Complete listener) {
        mCompleteListener = listener;
    }

    public void start() {
        mTimes = 0;
        scrollOnce();
    }

    private void scrollOnce() {
        int textWidth = (int) getPaint().measureText(getText().toString());
        // Starting at minus the view width puts the text just beyond the right edge. Before layout
        // getWidth() is 0, so the text would start at the left edge.
        int from = -getWidth();
        ValueAnimator animator = ValueAnimator.ofInt(from, textWidth);
        // The duration covers the whole distance at SPEED. A 300 px view and 450 px text animate
        // from -300 to 450, which is 750 px, and 750 * 1000 / 150 = 5000 ms.
        animator.setDuration((textWidth - from) * 1000L / SPEED);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A positive scroll x shifts the content left, so rising values carry the text
                // from right to left.
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mTimes++;
                // With REPEAT at 1, the first end already makes mTimes 1, so no second pass runs
                // and the listener is called at once.
                if (mTimes < REPEAT) {
                    scrollOnce();
                } else if (mCompleteListener != null) {
                    mCompleteListener.onComplete();
                }
            }
        });
        animator.start();
    }
}
