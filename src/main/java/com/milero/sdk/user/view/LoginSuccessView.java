/*
 * Shows a welcome banner with the current user's name. It uses the same slide-down and fade-in as
 * LoginQuickView, but rests exactly at mTranslationY. It hides itself after delayHideTime through
 * a posted hide. When the slide-up ends with mReAttached still false, it only cleans up and
 * triggers no follow-up.
 */
package com.milero.sdk.user.view;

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
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.view.popview.BasePopView;

public class LoginSuccessView extends BasePopView {
    private View mView;
    private int mTranslationY = 0;
    private TextView nameTextView;
    private int delayHideTime = 3000;
    /**
     * The displayed name is read from AccountManager when the banner is constructed.
     */
    public LoginSuccessView(Context context,String account) {
        super(context, "LoginSuccessView");

        this.mContext = context;
        mView = createView("ppa_login_success_welcome_view");
        nameTextView = (TextView) mView.findViewById(ResourceUtil.getId(context,"name"));

        nameTextView.setText(AccountManager.get().getCurrentUserName());

    }

    /**
     * Returns this for chaining, and must be set before showing, since both animations read
     * mTranslationY.
     */
    public LoginSuccessView setTranslationY(int translationY) {
        mTranslationY = translationY;
        return this;
    }


    @Override
    protected void showInternal() {
        ViewHelper.setTranslationX(mParentView, (mRootView.getWidth() - mParentView.getWidth()) / 2);
        ViewHelper.setAlpha(mParentView, 0);
        ViewHelper.setTranslationY(mParentView, (-mParentView.getHeight()) + mTranslationY);

        // Fades in over 300 ms while sliding from one banner height above the offset down to
        // mTranslationY itself.
        ViewPropertyAnimator.animate(mParentView)
                .alpha(1).translationY(mTranslationY)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(null)
                .setDuration(300)
                .setStartDelay(0)
                .start();

        mVisible = true;
        // new Handler() uses the calling thread's Looper, so show must run on a thread that has
        // one. hide runs 3000 ms later.
        Handler	handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, delayHideTime);
    }

    @Override
    protected void slideUp(int startDelay) {
        // onAnimationEnd cleans up only if this flag is still false when the 300 ms slide-up
        // completes.
        mReAttached = false;
        ViewPropertyAnimator.animate(mParentView)
                .setStartDelay(startDelay)
                .alpha(0)
                .translationY(-mParentView.getHeight() + mTranslationY)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!mReAttached) {
                            cleanup();
                        }
                    }

                })
                .start();
        // Marked hidden as soon as the slide-up starts, before the animation ends.
        mVisible = false;
    }

}
