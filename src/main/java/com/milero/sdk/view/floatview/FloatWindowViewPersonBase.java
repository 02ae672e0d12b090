/*
 * Supplies the shared full-screen popup for the account sub-screens. The constructor inflates the
 * named layout, shows it centred over the Activity's decor view, and wires the layout's close view
 * to close(). Dismissing the popup calls the subclass's onClose. Subclasses look up their views
 * with findView after super() returns, when the popup is already visible.
 */
package com.milero.sdk.view.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.milero.sdk.util.ResourceUtil;

public abstract class FloatWindowViewPersonBase {

    protected PopupWindow mPopupWindow;
    protected Context mContext;

    private final int width = 320;
    private final int height = 260;
    protected View mPopupview = null ;

    public FloatWindowViewPersonBase(Context context, String layout){

        mContext = context;
        initWindow(mContext, layout);

        ImageView close = (ImageView)mPopupview.findViewById(ResourceUtil.getId(mContext, "close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

    }

    private void initWindow(final Context context, String layout){

        final View baseView  = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, layout), null);
        // The fourth argument makes the popup focusable so its text fields can take keyboard
        // input; MATCH_PARENT in both directions covers the whole window.
        mPopupWindow = new PopupWindow(baseView,  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        mPopupview = mPopupWindow.getContentView();
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches do not dismiss it, so a stray tap cannot lose typed input.
        mPopupWindow.setOutsideTouchable(false);

        Activity activity = (Activity) context;
        mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // Runs on every dismissal, including the one from close(), so subclass cleanup in onClose
        // happens once per window.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onClose();
            }
        });
    }


    abstract void onClose();

    /**
     * The cast to T is unchecked, so the caller's variable type must match the view in the layout.
     */
    protected <T extends View> T findView(String key){

        return mPopupview.findViewById(ResourceUtil.getId(mContext, key));
    }

    /**
     * Dismisses first so onClose still sees a valid mContext, then drops the context; findView and
     * mContext are unusable afterwards.
     */
    protected void close(){

        mPopupWindow.dismiss();
        mContext = null;
    }


}
