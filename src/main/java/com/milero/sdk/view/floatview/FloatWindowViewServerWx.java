/*
 * Shows a full-screen WeChat public-account popup over the given Activity. Its copy button puts
 * the fixed text "DemoPlay" on the clipboard and then opens a confirm dialog. In that dialog, "取消"
 * just closes it, and "去领取" tries to launch WeChat by package name. The close icon is the popup's
 * dismiss control, because touches outside it are not set to dismiss. The context must be an
 * Activity for the cast and the decor-view anchor.
 */
package com.milero.sdk.view.floatview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.view.dialog.CommonDialog;

public class FloatWindowViewServerWx {

    public static void show(final Context context){
        LinearLayout layout = new LinearLayout(context);

        View baseView = LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutId(context, "ppa_floatwindow_select_wx"), null);
        PopupWindow popupWindow = new PopupWindow(baseView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        View popupview = popupWindow.getContentView();
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Unlike the customer-service popup, outside touches do not dismiss this one.
        popupWindow.setOutsideTouchable(false);
        final Activity activity = (Activity)context;
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        Button copy = (Button)popupview.findViewById(ResourceUtil.getId(context, "btn_copy"));
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying happens before the dialog appears, so the text is on the clipboard
                // whichever button the user then picks; the popup itself stays open beneath the
                // dialog.
                copyToClipboard(activity,"DemoPlay");
                showComfirm(activity);
            }
        });

        ImageView close = (ImageView) popupview.findViewById(ResourceUtil.getId(context, "close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


    // 复制内容到剪贴板
    private static void copyToClipboard(Activity activity, String code) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first argument is only the clip's label; the second is the text that is actually
        // pasted.
        ClipData clip = ClipData.newPlainText("拷贝微信公众号", code);
        clipboard.setPrimaryClip(clip);
    }


    /**
     * Receives the Activity from the copy handler, so the startActivity below runs from an
     * Activity context.
     */
    private static void showComfirm(final Context context) {
        CommonDialog dialog = new CommonDialog(context, "复制提醒", "已经复制公众号，是否打开微信公众号去领取！");
        dialog.setLeftButtonText("取消");
        dialog.setOnLeftCliListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        dialog.setRightButtonText("去领取");
        dialog.setOnRightCliListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                try {
                    // If WeChat is not installed, this returns null. The exception that
                    // startActivity(null) then raises is caught and only printed, so the user sees
                    // nothing happen.
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

}
