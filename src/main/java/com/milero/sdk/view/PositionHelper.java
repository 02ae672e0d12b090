/*
 * Keeps a floating view clear of display cutouts when it ends a move, and picks the window type
 * for an overlay window. getMoveEndY uses isNearLeft to decide which half of the screen the view
 * is on. It asks getNotchRectWithCurrentPosition for the cutout rectangle on that side and moves
 * the y position above or below it. FloatViewParams carries the cutout rectangles, the view width
 * (also used as its vertical size) and the left and right safe insets. Screen sizes come from
 * SystemUtils, so the context must be an Activity.
 */
package com.milero.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager.LayoutParams;

import com.milero.sdk.config.HttpConstants;
import com.milero.sdk.util.SystemUtils;

import java.util.List;

public class PositionHelper {

    private static final String TAG = "PositionHelper";
    /**
     * Read once when the class loads, so later changes to the debug setting do not affect logging.
     */
    private static boolean isDebug = HttpConstants.isDebug();

    public static void log(String msg){
        if (isDebug){
            Log.d(TAG,msg);
        }
    }
    /***
     * 获取当前位置刘海的位置
     * @param floatViewParams
     * @param wmParams
     * @return
     */
    public static Rect getNotchRectWithCurrentPosition(Context context, FloatViewParams floatViewParams, LayoutParams wmParams) {
        Rect rect = null;

        //1、在最左边，左边无刘海的
        if (isNearLeft(context,wmParams.x) && floatViewParams.getLeftSafeInset() <= 0){
            log("悬浮球位于屏幕左边，左边无刘海");
        }
        //2、在最右边，右边无刘海的
        else if (!isNearLeft(context,wmParams.x) && floatViewParams.getRightSafeInset() <= 0){
            log("悬浮球位于屏幕右边，右边无刘海");

        }
        else {
            List<Rect> rectList = floatViewParams.getRectList();
            if (rectList != null && rectList.size() > 0){
                //循环遍历刘海，判断在最左边还是最右边
                for (Rect tempRect : rectList) {
                    //在最左边的刘海
                    if (isNearLeft(context,wmParams.x) && tempRect.left <= 0){
                        rect = tempRect;
                    }
                    //在最右边的刘海
                    else if (!isNearLeft(context,wmParams.x) && tempRect.left > 0){
                        rect = tempRect;
                    }

                }
            }
        }

        return rect;
    }

    public static int getMoveEndY(Context context, LayoutParams wmParams, FloatViewParams floatViewParams) {
        Rect rect;

        //1、如果没有刘海屏，不用处理
        /** 1.1、如果获取不到当前位置的刘海, 不用逻辑
         */
        if (floatViewParams == null || (rect = getNotchRectWithCurrentPosition(context,floatViewParams,wmParams)) == null){
            // Null params or no cutout on this side keep the current y.
            return wmParams.y;
        }

        //2、有刘海屏，要处理
        else {
            int width = floatViewParams.getTargetViewWidth();
            // The view width also stands in for its height in every test below.
            int appHeight = SystemUtils.getApplicationHieght((Activity) context);
            int currentY = wmParams.y;

            //如果是刘海在顶部的
            if (rect.top <= 0){
                // Top cutout: with bottom 80 and y 30, the view moves to y 80, just under it.
                if (wmParams.y <= rect.bottom){
                    currentY = rect.bottom;
                }
            }
            //如果是刘海在底部的
            else if (rect.bottom >= appHeight){
                // Bottom cutout: with top 1800, width 100 and y 1750, 1850 >= 1800, so y becomes
                // 1700 and the view ends just above it.
                if (wmParams.y + width >= rect.top){
                    currentY = rect.top - width;
                }
            }
            //如果悬浮球在刘海中间的
            else if (wmParams.y + width >= rect.top && wmParams.y <= rect.bottom){
                //悬浮球在屏幕中间上方
                if (wmParams.y <= appHeight / 2){
                    //上方0的刘海，悬摔球不让在刘海下
                    if (rect.top <= width){
                        // Overlap with a cutout in the middle of the side, view in the upper half:
                        // a cutout starting within one view width of the top pushes the view below
                        // it; e.g. top 50, bottom 150, width 100, y 120 gives 150.
                        currentY = rect.bottom;
                    }else {
                        currentY = rect.top - width;
                    }
                }
                //下
                else {
                    //底部刘海，悬浮球在刘海上
                    if (rect.bottom >= appHeight){
                        currentY = rect.top - width;
                    }else {
                        currentY = rect.bottom;
                    }
                }
            }

            // When no case applies, y is returned unchanged.
            return currentY;
        }

    }

    /***
     * 获取当前屏幕的宽度
     * @param context
     * @return
     */
    public static int getNeededWidth(Context context){
        return SystemUtils.getApplicationWidth((Activity) context);
    }

    /***
     * 悬浮球在左边还是右边
     * @param currentX
     * @return
     */
    public static boolean isNearLeft(Context context, int currentX){
        int needWidth = getNeededWidth(context);
        // Left means x is below half the application width; with width 1080, x 539 counts as left
        // and 540 as right.
        return currentX < needWidth / 2;
    }

    /***
     * 获取悬浮窗所需的窗口类型
     * @return
     */
    public static int getNeedRequestPermissionWindowType(){
        // Below KitKat TYPE_PHONE is used; from O TYPE_APPLICATION_OVERLAY; above N but below O
        // TYPE_PHONE; KitKat through N TYPE_TOAST, except that one manufacturer string gets
        // TYPE_PHONE.
        boolean isNeedRequestPermissionDynamically = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        if (!isNeedRequestPermissionDynamically){
            return LayoutParams.TYPE_PHONE;
        }

        int windowType = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// android 8.0
            windowType = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {// android 7.1
            windowType = LayoutParams.TYPE_PHONE;
        } else {
            //noinspection deprecation
            windowType = LayoutParams.TYPE_TOAST;
            if ("Xiaomi".equals(Build.MANUFACTURER)) {
                windowType = LayoutParams.TYPE_PHONE;
            }
        }

        return windowType;
    }

    public static class FloatViewParams {

        private List<Rect> mRectList;
        private int targetViewWidth;
        private int leftSafeInset;
        private int rightSafeInset;

        public FloatViewParams(List<Rect> rectList, int targetViewWidth, int leftSafeInset, int rightSafeInset) {
            mRectList = rectList;
            this.targetViewWidth = targetViewWidth;
            this.leftSafeInset = leftSafeInset;
            this.rightSafeInset = rightSafeInset;
        }

        public List<Rect> getRectList() {
            return mRectList;
        }

        public int getTargetViewWidth() {
            return targetViewWidth;
        }

        public int getLeftSafeInset() {
            return leftSafeInset;
        }

        public int getRightSafeInset() {
            return rightSafeInset;
        }
    }
}
