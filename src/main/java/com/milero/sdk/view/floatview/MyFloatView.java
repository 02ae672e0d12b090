/*
 * Shows a draggable floating button in its own WindowManager window above an Activity, and uses
 * wmParams as the only record of its position. A drag rewrites wmParams.x and y and pushes them
 * with updateViewLayout. On release, moveToEdge animates the ball to the nearer side; when that
 * animation reaches its end x, hideInEdge tucks half the ball past the edge after a delay.
 * addToWindow must run before show, because show does nothing unless the view is attached. The
 * context passed in must be an Activity, since several methods cast it.
 */
package com.milero.sdk.view.floatview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.SystemUtils;
import com.milero.sdk.view.PositionHelper;
import com.milero.sdk.view.dialog.MobileShakeDialog;

import java.util.List;

public class MyFloatView extends FrameLayout {

  private Context context;
  private WindowManager wm;
  private WindowManager.LayoutParams wmParams;

  private IFloatViewClick listener;

  private float mTouchStartX;
  private float mTouchStartY;
  private boolean isAllowTouch = true;
  private long startTouchTime = 0;

  private AnimatorSet mAnimatorSet;

  private boolean isShowInLayout = false;//是否已经在窗口中显示
  private boolean isAddedToLayout = false;//是否已添加到窗口，是否真实显示在窗口中，以windowmanager.add为准

  /**
   * Filled asynchronously by getNotchParams. Until its posted runnable runs, and always below
   * Android P, the rects stay null and both insets stay 0, and getCurrentParams passes those
   * values to PositionHelper.
   */
  List<Rect> notchRects = null;
  public int leftSafeInset = 0;
  public int rightSafeInset = 0;

  /**
   * Holds the side chosen by the last moveToEdge and is passed to FloatWindowView.show on a click.
   */
  private boolean isOnLeft = true;

  public MyFloatView(Context context, int x, int y, int layoutres) {
    super(context);
    this.context = context;
    // Inflated without a parent, so the root's layout_ attributes are dropped and addView gives it
    // FrameLayout's default params.
    View childView = LayoutInflater.from(getContext()).inflate(layoutres, null);
    init(context, childView, x, y);
    createTrashcan();
  }

  public MyFloatView(Context context, int x, int y, View childView) {
    super(context);
    this.context = context;
    init(context, childView, x, y);
    createTrashcan();
  }

  private void init(Context context, View childView, int x, int y) {
    wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    wmParams = new WindowManager.LayoutParams();

    if (SystemUtils.isHuawei()) {
      wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
    } else {
      wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
    }

    wmParams.gravity = Gravity.LEFT | Gravity.TOP;
    wmParams.format = PixelFormat.RGBA_8888;

    Activity activity = (Activity) context;

    // Starts from the host Activity's window flags. It adds no-limits so x may go negative and the
    // ball can sit half off screen, and not-focusable so key input does not go to this window.
    int flags = activity.getWindow().getAttributes().flags;
    flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_FULLSCREEN;
    wmParams.flags = flags;

    wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    wmParams.x = x;
    wmParams.y = y;
    if (childView != null) {
      this.addView(childView);
    }
  }

  public void setFloatViewClickListener(IFloatViewClick listener) {
    this.listener = listener;
  }

  /**
   * Clearing NOT_TOUCHABLE only edits wmParams. The window receives the change at the next
   * updateViewLayout, which the animation started by moveToEdge performs.
   */
  public void show() {
    if (!this.isAttachedToWindow()) {
      LogUtil.e("XH Float View is not to attch to window!!!");
    } else {
      isShowInLayout = true;
      wmParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
      showAnim(0.0f, 1.0f);
      moveToEdge();
    }
  }

  public void hide() {
    isShowInLayout = false;
    // The faded ball stays in the window, so touches must pass through it to the game.
    wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    // Called with unchanged coordinates only to push the new flag to the attached window.
    updateFloatViewPosition(wmParams.x, wmParams.y);
    showAnim(1.0f, 0.0f);
  }

  /**
   * 将float view 添加到窗体中
   */
  public boolean addToWindow() {
    // Returns true without doing anything when the view is already marked as added. hideInEdge is
    // posted so it runs after layout, when getWidth is no longer 0, because its end position
    // depends on the width.
    boolean res = true;
    //init float view params
    getNotchParams();

    if (!isAddedToLayout) {
      isShowInLayout = true;
      isAddedToLayout = true;
      setBackgroundResource(ResourceUtil.getDrawableId(context, "ppa_float"));
      setIsAllowTouch(true);
      this.post(new Runnable() {
        @Override
        public void run() {
          hideInEdge();
        }
      });

      if (wm != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          // From KitKat on, the attached state decides, and an already attached view makes this
          // return false instead of being added twice.
          if (!isAttachedToWindow()) {
            wm.addView(this, wmParams);
          } else {
            res = false;
          }
        } else {
          try {
            if (this.getParent() == null) {
              wm.addView(this, wmParams);
            }
          } catch (Exception e) {
            res = false;
          }
        }
      } else {
        res = false;
      }
    }
    return res;
  }

  /**
   * 将float view 从窗体中移除
   */
  public boolean removeFromWindow() {
    boolean res = true;

    // The mark is cleared before removal is tried, so a later addToWindow adds the view again even
    // if this call returns false.
    isAddedToLayout = false;

    if (wm != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        if (isAttachedToWindow()) {
          wm.removeViewImmediate(this);
        } else {
          res = false;
        }
      } else {
        try {
          if (this.getParent() != null) {
            wm.removeViewImmediate(this);
          }
        } catch (Exception e) {
          res = false;
        }
      }
    } else {
      res = false;
    }

    return res;
  }

  public void setIsAllowTouch(boolean isAllowTouch) {
    this.isAllowTouch = isAllowTouch;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // While touch is allowed, every gesture is taken from the child view and handled by this
    // view's onTouchEvent.
    if (isAllowTouch) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean res = true;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Stops any edge animation so it does not keep moving the window under the finger.
        stopAnim();
        startTouchTime = System.currentTimeMillis();
        // Stores the origin that would center the view on the finger, using the same formula as
        // MOVE, so the threshold compares like with like. A raw x of 500 with a 100-wide view
        // gives 450.
        mTouchStartX = (int) event.getRawX() - getMeasuredWidth() / 2;
        mTouchStartY = (int) event.getRawY() - getMeasuredHeight() / 2;
        break;
      case MotionEvent.ACTION_MOVE:
        wmParams.x = (int) event.getRawX() - getMeasuredWidth() / 2;
        wmParams.y = (int) event.getRawY() - getMeasuredHeight() / 2;
        // Moves of 10 pixels or less on both axes only change wmParams without redrawing. From a
        // start of (450, 250), a move to (458, 255) differs by 8 and 5, so it is not pushed.
        // moveToEdge still starts from the assigned values.
        if (Math.abs(wmParams.y - mTouchStartY) > 10 || Math.abs(wmParams.x - mTouchStartX) > 10) {
          setBackgroundResource(ResourceUtil.getDrawableId(context, "ppa_float"));
          updateFloatViewPosition(wmParams.x, wmParams.y);
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Both branches snap the ball to an edge. A click also opens the floating window unless
        // the ball is tucked, and then notifies the listener.
        if (!isClick()) {
          moveToEdge();
        } else {
          moveToEdge();
          if (!isHideInEdge()) {
            FloatWindowView.show(context, isOnLeft);
          }
          if (listener != null) {
            listener.onFloatViewClick();
          }
        }

        break;
      default:
        res = false;
        break;
    }
    return res;
  }

  private void myFloatWindowShow() {
  }

  private void showMobileShakeView() {
    MobileShakeDialog mobileShakeDialog = new MobileShakeDialog(context);
    mobileShakeDialog.show();
  }

  public interface IFloatViewClick {
    void onFloatViewClick();
  }

  private void createTrashcan() {

  }

  /**
   * 获取activity根布局
   */
  private ViewGroup getActivityRootView() {
    Window window = ((Activity) context).getWindow();
    return (ViewGroup) window.getDecorView();
  }

  public boolean isShowInLayout() {
    return isShowInLayout;
  }

  /*
   * 获取刘海屏 18:9全面屏手机安全区域
   */
  private void getNotchParams() {
    // Insets are read in a post to the decor view so that getRootWindowInsets runs later in the
    // view's message queue. The results arrive after this method returns.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      final View decorView = ((Activity) context).getWindow().getDecorView();
      decorView.post(new Runnable() {
        @Override
        public void run() {
          DisplayCutout displayCutout = decorView.getRootWindowInsets()
              .getDisplayCutout();
          if (displayCutout != null) {
            leftSafeInset = displayCutout.getSafeInsetLeft();
            rightSafeInset = displayCutout.getSafeInsetRight();
            notchRects = displayCutout.getBoundingRects();
          }
        }
      });
    }
  }

  private void updateFloatViewPosition(int x, int y) {
    wmParams.x = x;
    wmParams.y = y;
    // Coordinates are always stored, but the window is updated only while attached. Animations
    // running before attach or after removal therefore change only wmParams.
    if (this.isAttachedToWindow()) {
      wm.updateViewLayout(this, wmParams);
    }
  }

  /**
   * 悬浮球 靠近屏幕左还是右的判断处理
   */
  private void moveToEdge() {
    boolean isNearLeft = PositionHelper.isNearLeft(context, wmParams.x);
    int endY = PositionHelper.getMoveEndY(context, wmParams, getCurrentParams());
    // With a usable width of 1080 and a view 120 wide, the right end is 960, which keeps the whole
    // ball on screen.
    int endX = isNearLeft ? 0 : getNeededWidth() - getWidth(); // 最小值0,最大值屏幕边界值

    isOnLeft = isNearLeft;

    startMoveAnim(wmParams.x, wmParams.y, endX, endY, 0);
  }

  /**
   * 悬浮球到屏幕边界处理
   */
  private void hideInEdge() {
    boolean isNearLeft = PositionHelper.isNearLeft(context, wmParams.x);

    setBackgroundResource(ResourceUtil.getDrawableId(context, "ppa_float"));
    int endY = PositionHelper.getMoveEndY(context, wmParams, getCurrentParams());
    // Puts half the ball past the edge. With 1080 and 120, the ends are -60 on the left and 1020
    // on the right, reached after a 700 ms pause.
    int endX = isNearLeft ? -getWidth() / 2 : getNeededWidth() - getWidth() / 2;

    startMoveAnim(wmParams.x, wmParams.y, endX, endY, 700);
  }

  public boolean isHideInEdge() {
    // Tucked means left of 0, or at least the usable width minus half the view. With 1080 and 120
    // that is x >= 1020, so the snapped positions 0 and 960 count as not tucked.
    return wmParams.x < 0 || wmParams.x >= getNeededWidth() - getWidth() / 2;
  }

  public PositionHelper.FloatViewParams getCurrentParams() {
    return new PositionHelper.FloatViewParams(notchRects, this.getWidth(), this.leftSafeInset,
        this.rightSafeInset);
  }

  /**
   * 开始移动动画
   */
  private void startMoveAnim(int startX, int startY, final int endX, int endY, long startDelay) {
    mAnimatorSet = new AnimatorSet();
    ValueAnimator valueAnimatorX = ValueAnimator.ofInt(startX, endX);
    ValueAnimator valueAnimatorY = ValueAnimator.ofInt(startY, endY);
    valueAnimatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        wmParams.x = (int) valueAnimator.getAnimatedValue();
        updateFloatViewPosition(wmParams.x, wmParams.y);

        // Chains the tuck after a snap. Reaching 0 or 960 is not tucked, so hideInEdge runs; its
        // own ends of -60 or 1020 count as tucked, which ends the chain.
        if (wmParams.x == endX) {
          if (!isHideInEdge()) {
            hideInEdge();
          }
        }
      }
    });

    valueAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        wmParams.y = (int) valueAnimator.getAnimatedValue();
        updateFloatViewPosition(wmParams.x, wmParams.y);
      }
    });

    mAnimatorSet.playTogether(valueAnimatorX, valueAnimatorY);
    mAnimatorSet.setDuration(300L);
    mAnimatorSet.setStartDelay(startDelay);
    mAnimatorSet.setInterpolator(new LinearInterpolator());
    mAnimatorSet.start();
  }

  /**
   * 浮动界面浮现动画
   */
  private void showAnim(float startVal, float endVal) {
    // hide fades the view to 0 but leaves it in the window, so a hidden ball is transparent, not
    // removed.
    ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(this, "alpha", startVal,
        endVal);
    animatorAlpha.setDuration(600L);
    animatorAlpha.setInterpolator(new DecelerateInterpolator());
    animatorAlpha.start();
  }

  /**
   * 停止动画
   */
  private void stopAnim() {
    if (mAnimatorSet != null) {
      mAnimatorSet.pause();
      mAnimatorSet.cancel();
      mAnimatorSet = null;
    }
  }

  /**
   * 可用宽度：应用宽度减去可见的导航栏高度
   */
  private int getNeededWidth() {
    int discountWidth = 0;
    // Subtracts a visible navigation bar's height from the width. An application width of 2160
    // with a bar of 126 gives 2034.
    if (SystemUtils.isNavBarVisible((Activity) context)) {
      discountWidth += SystemUtils.getNavigationBarHeight(context);
    }

    return SystemUtils.getApplicationWidth((Activity) context) - discountWidth;
  }

  /**
   * 是否是点击状态
   */
  private boolean isClick() {
    long stime = System.currentTimeMillis();
    // A release within 120 ms of the down counts as a click: down at 1000 and up at 1100 gives
    // 100. The start time is then overwritten with the release time.
    boolean res = (stime - startTouchTime) < 120;
    startTouchTime = stime;
    return res;
  }
}
