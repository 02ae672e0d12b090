/*
 * Builds and shows a PopupWindow from settings collected through chained setters: a content view
 * (given directly or inflated from a layout id), size, animation style, focus and outside-touch
 * flags. The PopupWindow is created lazily on the first show and then kept, so settings changed
 * after that first show no longer reach it. setText, setImageRes and setViewClick act on the
 * content view, so they only take effect after setCusView or setLayoutResId. The instance
 * registers itself as the window's dismiss listener. Subclasses get resource lookups by name
 * through the stored context.
 */
package com.milero.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ResourceUtil;

public class BasePopupWindow implements PopupWindow.OnDismissListener {

	private PopupWindow popupWindow;

	private int layoutResId = 0;
	private View cusView;
	private boolean isOutsideTouchable = false;
	private boolean isFocusable = false;
	private int height = LayoutParams.WRAP_CONTENT;
	private int width = LayoutParams.WRAP_CONTENT;
	private int animResId = 0;

	/**
	 * Null when the no-argument constructor is used, and then setLayoutResId and the name lookups
	 * cannot work.
	 */
	protected Context mContext;

	public BasePopupWindow() {
		LogUtil.d("construtor null");
	}

	public BasePopupWindow(Context context) {
		LogUtil.d("construtor basePopupWindow");

		this.mContext = context;

	}

	public void show(View parentView, int gravity, int x, int y) {

		setup();

		if (popupWindow != null) {
			// Showing needs the anchor to be attached to a window, so without a window token the
			// call is skipped.
			if (parentView.getWindowToken() != null) {

				popupWindow.showAtLocation(parentView, gravity, x, y);
			}
			LogUtil.d("popupWindow is not null");
		} else {
			LogUtil.d("popupWindow is null");
		}
	}

	public void hide() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public BasePopupWindow setCusView(View view) {
		cusView = view;
		return this;
	}

	public BasePopupWindow setWidthAndHeight(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}

	/**
	 * A zero id is ignored and leaves any earlier content view in place; any other id is inflated
	 * with the stored context and replaces cusView.
	 */
	public BasePopupWindow setLayoutResId(int layoutResId) {
		if (layoutResId != 0) {
			this.layoutResId = layoutResId;
			View view = LayoutInflater.from(mContext).inflate(layoutResId,
					null);
			setCusView(view);
		}
		return this;

	}

	public BasePopupWindow setAnimResId(int animResId) {
		this.animResId = animResId;
		return this;
	}

	public BasePopupWindow setOutsideTouchable(boolean isOutsideTouchable) {
		this.isOutsideTouchable = isOutsideTouchable;
		return this;
	}

	public BasePopupWindow setFocusable(boolean isFocusable) {
		this.isFocusable = isFocusable;
		return this;
	}

	public BasePopupWindow setViewClick(int viewId, View.OnClickListener listener) {
		if (cusView != null) {
			View view = cusView.findViewById(viewId);
			view.setOnClickListener(listener);
		}

		return this;
	}

	public BasePopupWindow setText(int viewId, String text) {
		if (cusView != null) {
			TextView tv = (TextView) cusView.findViewById(viewId);
			tv.setText(text);
		}
		return this;
	}

	public BasePopupWindow setImageRes(int viewId, int img) {
		if (cusView != null) {
			ImageView iv = (ImageView) cusView.findViewById(viewId);
			// The image is applied as the view's background, not as its image source.
			iv.setBackgroundResource(img);
		}

		return this;
	}

	@Override
	public void onDismiss() {

	}

	private BasePopupWindow setup() {
		// Later calls reuse the first window, so size, flags and animation are read only once.
		if (popupWindow != null) {
			LogUtil.d("already has a popupWindow");
			return this;
		} else {
			if (cusView != null) {
				// The fourth argument makes the window focusable, but the setFocusable call below
				// overrides it with the stored flag.
				popupWindow = new PopupWindow(cusView, width, height, true);
				popupWindow.setOutsideTouchable(isOutsideTouchable);
				popupWindow.setFocusable(isFocusable);
				popupWindow.setOnDismissListener(this);
				if (animResId != 0) {
					popupWindow.setAnimationStyle(animResId);
				}

				LogUtil.d(" basePopupWindow cusView is not null");
			} else {
				LogUtil.d(" basePopupWindow cusView is null");
			}

			return this;
		}

	}

	public void startDismissDelay(int showtime) {

		// The Handler binds to the calling thread's looper, so this must run on a thread that has
		// one, such as the main thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The window is checked when the delay ends, not when the call is made, so a
				// window created later is still dismissed.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		}, showtime);

	}

	protected int getLayoutId(String resName) {
		return ResourceUtil.getLayoutId(mContext, resName);
	}

	protected int getStyleId(String resName) {
		return ResourceUtil.getStyleId(mContext, resName);
	}

	protected int getId(String resName) {
		return ResourceUtil.getId(mContext, resName);
	}

}
