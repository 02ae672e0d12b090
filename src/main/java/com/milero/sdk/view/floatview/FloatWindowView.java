/*
 * Opens the small floating-window menu as a popup pinned to the left or right edge of an Activity
 * window, and wires its entries to the account screens. Each entry dismisses the popup before
 * opening its next screen. The customer-service entry and the real-name entry are hidden according
 * to ConfigUtil and the cached user's verification flag, and the account line shows the cached
 * user name.
 */
package com.milero.sdk.view.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.util.ConfigUtil;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.ViewUtil;

/** 浮窗页面
 */
public class FloatWindowView {



	/**
	 * context must be an Activity, since it is cast to reach the window's decor view; isLeft picks
	 * Gravity.START versus Gravity.END for placement.
	 */
	public static void show(final Context context, boolean isLeft){

		final View baseView  = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ppa_floatwindow_select"), null);
		final PopupWindow popupWindow = new PopupWindow(baseView, ViewUtil.dpToPx(200, baseView), ViewUtil.dpToPx(136, baseView));

		View popupview = popupWindow.getContentView();

		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setOutsideTouchable(true);

		Activity activity = (Activity) context;
		if(isLeft){
			popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.START, 0, 0);
		}else {
			popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.END, 0, 0);
		}

		TextView person = (TextView)popupview.findViewById(ResourceUtil.getId(context, "person"));
		person.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The bind state is read from the cached user at click time, so a phone bound
				// through FloatWindowViewPersonBind is reflected the next time this entry is
				// tapped.
				new FloatWindowViewPerson(context,
						(AccountManager.get().getUser().getIs_bindphone() == 1));
			}
		});

		TextView server = (TextView)popupview.findViewById(ResourceUtil.getId(context, "server"));
		if( ConfigUtil.isShowFloatViewCustomer()){
			server.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					FloatWindowViewServer.show(context);
				}
			});
		}else {
			// INVISIBLE rather than GONE keeps the entry's space in the layout, so the other
			// entries do not shift.
			server.setVisibility(View.INVISIBLE);
		}

		TextView version = (TextView)popupview.findViewById(ResourceUtil.getId(context, "version"));
		version.setText("v1.0.13");

		TextView auth = (TextView)popupview.findViewById(ResourceUtil.getId(context, "auth"));
		// When is_idauth is 1 the entry is hidden and gets no listener; any other value makes it
		// open the real-name flow.
		if(AccountManager.get().getUser().getIs_idauth() == 1){
			auth.setVisibility(View.INVISIBLE);
		}else {
			auth.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					AccountManager.get().showVerifyRealName((Activity) context);
				}
			});
		}

		TextView account = (TextView)popupview.findViewById(ResourceUtil.getId(context, "account"));
		account.setText(AccountManager.get().getUser().getUser_name());

	}

}
