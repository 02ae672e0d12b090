/*
 * Pops a full-screen customer-service popup over the given Activity with three actions. "online"
 * opens the QQ contact from ConfigUtil, "publicnum" switches to the WeChat panel in
 * FloatWindowViewServerWx, and "close" just dismisses. Each action dismisses the popup first. The
 * context must be an Activity, because it is cast and its decor view is used as the anchor.
 */
package com.milero.sdk.view.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milero.sdk.util.ConfigUtil;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.ToastUtil;

public class FloatWindowViewServer {

    public static void show(final Context context){
        LinearLayout layout = new LinearLayout(context);

        View baseView = LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutId(context, "ppa_floatwindow_select_server"), null);
        // Created focusable at full width and height; together with the background drawable and
        // outside-touchable flag below, a touch outside the content dismisses it.
        PopupWindow popupWindow = new PopupWindow(baseView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        View popupview = popupWindow.getContentView();
        // PopupWindow uses a non-null background to handle outside touches and back-key dismissal,
        // so an empty ColorDrawable is set.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        final Activity activity = (Activity)context;
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        TextView qqCustomer = (TextView) popupview.findViewById(ResourceUtil.getId(context, "online"));
        qqCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // An empty or null value only shows a toast; nothing is launched.
                String qq = ConfigUtil.getQQCustomerNum();
                if(TextUtils.isEmpty(qq)){
                    ToastUtil.show(context,"未配置qq客服号码！");
                }else{
                    if(qq.startsWith("http")){
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(qq)));
                    }else{
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qq;
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
                    }

                }
            }
        });

        TextView wechatCustomer  = (TextView) popupview.findViewById(ResourceUtil.getId(context, "publicnum"));
        wechatCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // This panel is dismissed just before, so only the WeChat popup remains on screen.
                FloatWindowViewServerWx.show(context);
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
}
