/*
 * Prompt dialog with a phone image that rocks back and forth for as long as it is shown, switching
 * between two images at each swing. Cancel closes the dialog and shows the SDK float view, while
 * hide hides the float view and then closes. If the checkbox is ticked, either button stores false
 * under "key_show_shake_window". The animator is kept in a field so onStop can end its endless
 * repeat.
 */
package com.milero.sdk.view.dialog;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.SharePrefUtil;

public class MobileShakeDialog extends Dialog {
    private ImageView mobileImageView;
    private CheckBox checkBox;
    private Button cancelButton;
    private Button hideButton;
    private Context mContext;
    /**
     * Flipped at each repeat to pick the next image; it starts false, so the first repeat shows
     * "ppa_float_mobile2".
     */
    boolean isShowWithFloat = false;
    private ObjectAnimator rotateAnimator;

    public MobileShakeDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "ppa_waite_dialog"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ppa_float_dialog"), null);
        setContentView(view);
        mContext = context;
        cancelButton = (Button) view.findViewById(ResourceUtil.getId(context, "cancel"));
        hideButton = (Button) view.findViewById(ResourceUtil.getId(context, "hide"));
        mobileImageView = (ImageView) view.findViewById(ResourceUtil.getId(context, "mobile"));
        checkBox = (CheckBox) view.findViewById(ResourceUtil.getId(context, "checkbox"));
        // Swings 30 degrees each way, with each sweep taking 2000 ms.
        startShakeByPropertyAnim(mobileImageView, 30, 2000);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                YPSdk.get().showFloatView();
                if (checkBox.isChecked()) {
                    // Written only when the box is ticked; an unticked box leaves any stored value
                    // as it was.
                    SharePrefUtil.putBoolean("key_show_shake_window", false);
                }
            }
        });
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YPSdk.get().hideFloatView();
                dismiss();
                if (checkBox.isChecked()) {
                    SharePrefUtil.putBoolean("key_show_shake_window", false);
                }
            }
        });
    }

    /**
     * The shake repeats without end, so it is cancelled when the dialog closes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Null when the image view was not found, because the animator is only created for a
        // non-null view.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    /**
     * 通过属性动画让手机抖动起来
     *
     * @param imageView
     * @param shakeDegrees
     * @param duration
     */
    private void startShakeByPropertyAnim(final ImageView imageView, float shakeDegrees, long duration) {
        if (imageView != null) {
            // Two keyframes, at fractions 0 and 1: with shakeDegrees 30, rotation moves from +30
            // to -30 across one sweep.
            PropertyValuesHolder rotateValuesHolder = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                    Keyframe.ofFloat(0.0f, shakeDegrees),
                    Keyframe.ofFloat(1f, -shakeDegrees));
            rotateAnimator = ObjectAnimator.ofPropertyValuesHolder(imageView,
                    rotateValuesHolder);
            rotateAnimator.setDuration(duration);
            // REVERSE with INFINITE makes each cycle run the other way, +30 to -30 and then -30 to
            // +30, until it is cancelled.
            rotateAnimator.setRepeatMode(ValueAnimator.REVERSE);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.start();
            rotateAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    //每循环一次结束，加载不同的图片，达到手机抖动有依有无的效果
                    if (isShowWithFloat) {
                        imageView.setImageResource(ResourceUtil.getDrawableId(mContext, "ppa_float_mobile"));
                    } else {
                        imageView.setImageResource(ResourceUtil.getDrawableId(mContext, "ppa_float_mobile2"));
                    }
                    isShowWithFloat = !isShowWithFloat;

                }
            });

        }
    }
}
