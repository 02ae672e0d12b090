/*
 * Shows a one-line text strip that fades in from above the window's top edge down to
 * mTranslationY. Its MarqueeView starts scrolling once the entry animation ends, and the strip
 * hides itself when the MarqueeView reports completion. slideUp reverses the entry animation and
 * removes the view through cleanup, unless the strip was shown again in the meantime.
 */
package com.milero.sdk.view.popview;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.view.MarqueeView;

/**
 * <h1>滚动条</h1>
 */
public class MarqueePopView extends BasePopView {
	MarqueeView contentView;
    public static final String TEXT_1 = "您今日累计游戏1小时，累计时间超过3小时，您的收益(经验，金钱)将减半。";
    public static final String TEXT_2 = "您今日累计游戏2小时，累计时间超过3小时，您的收益(经验，金钱)将减半。";
    public static final String TEXT_3 = "您今日累计游戏已时间超过3小时，继续游戏您的收益(经验，金钱)将减半。";
    public static final String TEXT_4 = "您今日累计游戏4小时，累计时间超过5小时，您的收益(经验，金钱)将降为0";
    public static final String TEXT_5 = "您今日累计游戏时间已超过5小时，继续游戏您的收益(经验，金钱)将降为0";
    /**
     * Offset from the top edge used by both animations. It is this class's own field, so the
     * positioning done in the base class still uses 0.
     */
    private int mTranslationY = 0;
	private int delayHideTime = 3000;
    private short repeat = 0;

	private View mView ;
	public MarqueePopView(Context context,String content) {
		super(context, "MarqueePopView");
		mView = createView("ppa_marquee_view");
		contentView = (MarqueeView)mView.findViewById(ResourceUtil.getId(context, "title"));
        contentView.setText(content);
        // When the scroll finishes the strip hides, and it slides out because showInternal has
        // already run by then.
        contentView.setCompleteListener(new MarqueeView.Complete() {
            @Override
            public void onComplete() {
                hide();
            }
        });
	}
	public MarqueePopView setTranslationY(int pixels) {
		mTranslationY = pixels;
		return this;
	}


	@Override
	protected void showInternal() {
		// Re-applies the centring and the above-screen start position, since the view may have
		// moved after attach ran.
		ViewHelper.setTranslationX(mParentView, (mRootView.getWidth() - mParentView.getWidth()) / 2);//确保水平居中
		ViewHelper.setAlpha(mParentView, 0.0f);
		ViewHelper.setTranslationY(mParentView, -mParentView.getHeight() + mTranslationY);
		ViewPropertyAnimator.animate(mParentView).alpha(1.0f)
                .translationY(mTranslationY).setInterpolator(new DecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The scroll begins only once the strip is fully in place.
                        contentView.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .setDuration(300)
                .setStartDelay(0)
				.start();
		mVisible = true;
	}

	@Override
	protected void slideUp(int startDelay) {
		// Cleared so the end listener below removes the view. A show() call made before the
		// animation ends sets it again and keeps the view.
		mReAttached = false;
		ViewPropertyAnimator.animate(mParentView)
				.setStartDelay(startDelay)
				.alpha(0.0f)
                .translationY(-mParentView.getHeight() + mTranslationY)
				.setInterpolator(new AccelerateInterpolator()).setDuration(300)
				.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								if (!mReAttached)
									cleanup();
							}
						}).start();
		// Set when the exit starts, not when it finishes.
		mVisible = false;
	}

    /**
     * Moves the text from the window's right edge to fully past its left edge, then repeats once.
     * repeat becomes 1 and the pass restarts; it then becomes 2, is reset to 0 and the strip
     * hides, so the text crosses twice.
     */
    private void startMarqueue() {
        ViewHelper.setTranslationX(contentView, mRootView.getWidth());
        // The duration divides as integers first: a 1080 px root gives 1080 / 256 = 4, so each
        // pass takes 4000 ms.
        ViewPropertyAnimator.animate(contentView)
                .translationX(-contentView.getWidth())
                .setInterpolator(new LinearInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                repeat++;
                if (repeat > 1) {
                    repeat = 0;
                    hide();
                } else {
                    startMarqueue();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).setDuration(mRootView.getWidth() / 256 * 1000)
                .start();
    }
    /**
     * Returns the pixel width that text would take when drawn with the view's current paint,
     * whatever text the view itself holds.
     */
    public static float getTextViewLength(TextView textView, String text) {
        TextPaint paint = textView.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        return paint.measureText(text);
    }

}
