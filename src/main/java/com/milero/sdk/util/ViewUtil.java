/*
 * Converts a dp value to pixels using the given view's display metrics; the cast drops any
 * fraction.
 */
package com.milero.sdk.util;

import android.util.TypedValue;
import android.view.View;

public class ViewUtil {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(int dp, View view)
    {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, view.getResources().getDisplayMetrics()));
    }
}
