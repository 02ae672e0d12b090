/*
 * Shows a pop-up over an Activity window: subclasses inflate content into a tagged PopView, and
 * show(delay) removes any same-tagged view, adds the PopView to the decor view fully transparent,
 * and after the delay positions it and calls showInternal. hide() cancels a show that is still
 * waiting or calls slideUp, whose end listener calls cleanup. The flags mInflated, mToastCanceled
 * and mReAttached carry state between the delayed runnable, hide and those animation callbacks.
 */
package com.milero.sdk.view.popview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.view.ViewHelper;
import com.milero.sdk.util.ResourceUtil;

public abstract class BasePopView {
	protected Context mContext;
	protected ViewGroup mRootView;
	protected PopView mParentView;
	private int mTranslationY = 0;
	private boolean mShowCalled = false;
	private boolean mToastCanceled = false;
	private boolean mInflated = false;
	protected boolean mVisible = false;
	protected boolean mReAttached = false;
	protected boolean show = false;
	protected String mTag = "";
	protected int mDelay = 0;

	public BasePopView(Context context, String tag) {
		mContext = context;
		mParentView = new PopView(context);
		// The context must be an Activity, because the pop-up is added to its window's full-screen
		// decor view.
		mRootView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
		mParentView.setTag(tag);
		mTag = tag;
	}

	protected View createView(String layout) {
		View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, layout), null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mParentView.addView(view, params);
		return view;
	}

	protected void cleanup() {
		int childCount = mRootView.getChildCount();
		// Walks from the end so that removing a child does not shift the indices still to visit.
		// Index childCount yields null and is skipped by the check below.
		for (int i = childCount; i >= 0; i--) {
			if (mRootView.getChildAt(i) != null) {
				if (mTag.equals(mRootView.getChildAt(i).getTag())) {
					PopView childAt = (PopView) mRootView.getChildAt(i);
					mRootView.removeViewAt(i);
				}
			}
		}
		show = false;
		mInflated = false;
		mToastCanceled = false;
	}

	public BasePopView show() {
		return show(0);
	}

	public BasePopView show(int delay) {
		mShowCalled = true;
		mDelay = delay;
		attach();
		// Set after attach because attach's cleanup resets show to false.
		show = true;
		return this;
	}

	/**
	 * Adds the view to the window after removing any view with the same tag,
	 * then positions it and shows it once the delay has passed.
	 * <p/>
	 * 移除同标签的旧视图后重新添加并显示；
	 */
	private void attach() {
		// Removing old views first also detaches mParentView if it was shown before, so it can be
		// added again.
		cleanup();
		// Marks the view as freshly attached, so the end listener of an earlier slideUp will not
		// remove it.
		mReAttached = true;
		//设置height/width为WRAP_CONTENT,才会有wrap效果，mRootView是全屏的；
		mRootView.addView(mParentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ViewHelper.setAlpha(mParentView, 0.0f);
		mRootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Centres the view horizontally: a 1080 px root and a 600 px view give 240. Y
				// places it just above the top edge, and mTranslationY stays 0 in this class.
				ViewHelper.setTranslationX(mParentView, (mRootView.getWidth() - mParentView.getWidth()) / 2);
				ViewHelper.setTranslationY(mParentView, -mParentView.getHeight() + mTranslationY);
				mInflated = true;
				if (!mToastCanceled && mShowCalled)
					showInternal();
			}
		}, mDelay);
	}

	private boolean isFlotView(){
		return mTag.equals("FloatView");
	}


	/**
	 * Hides the view.
	 */
	public void hide() {
		// If the delayed runnable has not run yet, set a flag so it skips showInternal. Otherwise
		// slide out only if no slide-out has happened since the last attach.
		if (!mInflated)
			mToastCanceled = true;
		else {
			if (mReAttached)
				this.slideUp(0);
		}
	}

	protected abstract void showInternal();

	protected abstract void slideUp(int startDelay);

	public boolean isShow() {
		return show;
	}
}
