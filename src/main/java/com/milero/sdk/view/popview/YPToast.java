/*
 * Shows a text toast that fades in while rising from below the window's bottom edge to 45 dp above
 * it. After a fixed display time it slides back down and is removed. showToast schedules that exit
 * itself, and the base hide() can also trigger it.
 */
package com.milero.sdk.view.popview;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.ViewUtil;

/**
 * <h1>一般错误消息toast;</h1>
 */
public class YPToast extends BasePopView {
	TextView contentTextview;

    private int mTranslationY = 0;
	private int delayHideTime = 3000;
	private View mView ;

    public YPToast(Context context,String content) {
        // cleanup removes any earlier view with this tag, so a new toast replaces one that is
        // still showing.
        super(context, "XaiToast");
        mView = createView("ppa_toast_view");
		contentTextview = (TextView)mView.findViewById(ResourceUtil.getId(context, "content"));
		contentTextview.setText(content);
    }

	public YPToast setTranslationY(int pixels) {
		mTranslationY = pixels;
		return this;
	}

	public void showToast(int delay){
		show(delay);
		// new Handler() binds to the calling thread's Looper, so showToast must be called on a
		// thread that has one. With a delay of 500, the exit starts at 3500 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				slideUp(0);
			}
		},delay+delayHideTime);
	}

    @Override
    protected void showInternal() {
        ViewHelper.setTranslationX(mParentView, (mRootView.getWidth() - mParentView.getWidth()) / 2);//确保底部居中
        ViewHelper.setAlpha(mParentView, 0.0f);
        // Starts just below the bottom edge. The target leaves a 45 dp gap: a 1920 px root, a 100
        // px view and a 90 px margin give 1730.
        ViewHelper.setTranslationY(mParentView, mRootView.getHeight() + mTranslationY);
        ViewPropertyAnimator.animate(mParentView).alpha(1.0f)
                .translationY(mRootView.getHeight() - mParentView.getHeight() - ViewUtil.dpToPx(45, mParentView))
                .setInterpolator(new DecelerateInterpolator())
                .setListener(null)
                .setDuration(300)
                .setStartDelay(0)
                .start();
        mVisible = true;
    }

    @Override
    protected void slideUp(int startDelay) {
        // Cleared so the end listener removes the toast, unless show() attaches it again before
        // the exit ends.
        mReAttached = false;
        ViewPropertyAnimator.animate(mParentView)
                .setStartDelay(startDelay)
                .alpha(0.0f)
                .translationY(mRootView.getHeight() + mTranslationY)
                .setInterpolator(new AccelerateInterpolator()).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!mReAttached)
                            cleanup();
                    }
                }).start();
        mVisible = false;
    }
}
