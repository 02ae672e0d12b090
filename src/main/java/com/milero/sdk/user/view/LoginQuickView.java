/*
 * Shows a pop-up banner with the current user's name and a switch button. showInternal centres the
 * banner horizontally, slides it down from above to mTranslationY + 25 while fading it in over 300
 * ms, and schedules hide after delayHideTime. slideUp reverses that motion. When the slide-up ends
 * with mReAttached still false, it cleans up and, if a user is logged in, sends
 * HANDLER_CODE_SHOW_SUCCESS_VIEW with the user name to the SDK handler so the next banner follows.
 * Tapping switch calls the listener and then hides the banner.
 */
package com.milero.sdk.user.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.view.popview.BasePopView;

public class LoginQuickView extends BasePopView{
    private Context mContext;
    private View mView;
    private int mTranslationY = 0;
    private TextView nameTextView;
	private Button switButton;
    /**
     * Milliseconds the banner stays up before showInternal's posted hide runs.
     */
    private int delayHideTime = 3000;

    /**
     * Callback fired when the switch button is tapped, before the banner hides.
     */
    public static interface SwitchListener {
		public void clickListener();
	}
	private SwitchListener mListener;
	private boolean isLoginAuto = true; 
	
    public LoginQuickView(Context context,SwitchListener mListener) {
        super(context, "LoginQuickView");

        this.mListener = mListener;
        this.isLoginAuto = true;

        this.mContext = context;
        mView = createView("ppa_login_success_view");
        nameTextView = (TextView) mView.findViewById(ResourceUtil.getId(context,"name"));
		switButton = (Button) mView.findViewById(ResourceUtil.getId(context,"swit"));
		nameTextView.setText(AccountManager.get().getCurrentUserName());

		switButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginQuickView.this.mListener.clickListener();
				hide();
			}
		});
    }

    /**
     * Returns this for chaining. It must be called before the banner is shown, because
     * showInternal and slideUp both read mTranslationY.
     */
    public LoginQuickView setTranslationY(int translationY) {
        mTranslationY = translationY;
        return this;
    }


    @Override
    protected void showInternal() {
        // Centres the banner. For example, a root 1080 wide and a banner 600 wide give a
        // translationX of (1080 - 600) / 2 = 240.
        ViewHelper.setTranslationX(mParentView, (mRootView.getWidth() - mParentView.getWidth()) / 2);
        ViewHelper.setAlpha(mParentView, 0);
        // Starts one full banner height above its offset. For example, height 120 with
        // mTranslationY 0 starts at -120, fully off the top.
        ViewHelper.setTranslationY(mParentView, (-mParentView.getHeight()) + mTranslationY);

        // Comes to rest 25 pixels below mTranslationY, lower than LoginSuccessView, which rests
        // exactly at the offset.
        ViewPropertyAnimator.animate(mParentView)
                .alpha(1).translationY(mTranslationY + 25)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(null)
                .setDuration(300)
                .setStartDelay(0)
                .start();

        mVisible = true;
        // new Handler() binds to the calling thread's Looper, so showInternal must run on a thread
        // that has one, such as the main thread.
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
        // Cleared before animating. onAnimationEnd cleans up and chains the welcome banner only if
        // the flag is still false when the animation finishes.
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
                            // The follow-up message is sent only while a user is logged in, and it
                            // carries that user's name.
                            if(AccountManager.get().getUser()!=null){
                                YPSdk.YPSdkHandler handler = YPSdk.get().getHandler();
                                Message msg = Message.obtain();
                                msg.what = YPSdk.HANDLER_CODE_SHOW_SUCCESS_VIEW;
                                msg.obj = AccountManager.get().getUser().getUser_name();

                                handler.sendMessage(msg);
                            }

                        }
                    }

                })
                .start();
        // Set as soon as the slide-up starts, not when it finishes.
        mVisible = false;
    }

}
