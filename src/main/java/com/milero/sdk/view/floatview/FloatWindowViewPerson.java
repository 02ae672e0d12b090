/*
 * Builds the personal-settings popup: a grid of two or three actions chosen from the cached user's
 * verification state and the bind flag passed in. The constructor fills parallel icon and label
 * arrays, copies them into dataList through getData, and binds them to the GridView with a
 * SimpleAdapter. The click listener maps grid positions back to actions: change password, bind or
 * unbind phone, and real-name verification. Each action dismisses this popup and opens its own
 * screen.
 */
package com.milero.sdk.view.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.util.ResourceUtil;
import com.milero.sdk.util.ViewUtil;
import com.milero.sdk.view.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloatWindowViewPerson {

	private Context mContext;
	private GridView gridView;
	private List<Map<String, Object>> dataList;
	private SimpleAdapter adapter;
	/**
	 * Parallel to iconName: index i holds the drawable for label i, and the index equals the grid
	 * position handled in the click listener.
	 */
	private int[] icon;
	private String[] iconName;
	/**
	 * Fixed at construction from the caller's flag; it decides both the label at index 1 and
	 * whether password change is allowed.
	 */
	private boolean isBind = false;

	public FloatWindowViewPerson(final Context context, boolean bind){

		mContext = context;
		isBind = bind;

		boolean isAuth = false;
		if(AccountManager.get().getUser().getIs_idauth() == 1){
			isAuth = true;
		}

		// Verified users get two entries and others get three; for example, is_idauth 1 with a
		// bound phone yields [change password, unbind phone], so position 2 can never be clicked.
		if(isAuth){
			icon = new int[2];
			iconName = new String[2];
		}else {
			icon = new int[3];
			iconName = new String[3];
		}

		icon[0] = ResourceUtil.getDrawableId(mContext, "ppa_floatview_icon_pwd");
		iconName[0] = "修改密码";

		if(isBind){
			icon[1] = ResourceUtil.getDrawableId(mContext, "ppa_floatview_icon_bind");
			iconName[1] = "解绑手机";
		}else {
			icon[1] = ResourceUtil.getDrawableId(mContext, "ppa_floatview_icon_bind");
			iconName[1] = "绑定手机";
		}

		// Index 2 exists only in the three-element case, so this guard keeps the write in range.
		if( ! isAuth){
			icon[2] = ResourceUtil.getDrawableId(mContext, "ppa_floatview_icon_realname");
			iconName[2] = "实名认证";
		}


		LinearLayout linearLayout = new LinearLayout(context);
		final View baseView  = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ppa_floatwindow_select_person"), null);

		// Width and height are given in dp and converted to pixels; context must be an Activity
		// for the cast below.
		final PopupWindow popupWindow = new PopupWindow(baseView, ViewUtil.dpToPx(250, baseView), ViewUtil.dpToPx(240, baseView));

		View popupview = popupWindow.getContentView();
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setOutsideTouchable(true);

		//获取当前Activity  然后获取到建立活动依附着一个窗口DecorView的矩形的位置参数
		Activity activity = (Activity) context;
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

		ImageView close = (ImageView)popupview.findViewById(ResourceUtil.getId(context, "close"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		gridView = (GridView)popupview.findViewById(ResourceUtil.getId(context, "gridview"));
		dataList = new ArrayList<Map<String, Object>>();
		// Must run before the adapter is created, because SimpleAdapter reads dataList as its
		// backing list.
		getData();

		String[] from = { "icon", "title" };
		int[] to = {ResourceUtil.getId(mContext,"icon"), ResourceUtil.getId(mContext, "title") };
		adapter = new SimpleAdapter(context, dataList, ResourceUtil.getLayoutId(context,"ppa_floatwindow_item"), from, to);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Password change needs a bound phone, since the reset screen sends its code to
				// the cached phone number; without one the user is offered the bind screen, and
				// this popup stays open if they cancel.
				if(position == 0){
					//修改密码
					if( ! isBind ){
						CommonDialog dialog = new CommonDialog(mContext, "确认跳转绑定手机？", "您未绑定手机，不能修改密码，请先绑定手机，是否跳转绑定手机页面");
						dialog.setLeftButtonText("取消");
						dialog.setRightButtonText("确认");
						dialog.setOnLeftCliListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});


						dialog.setOnRightCliListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								popupWindow.dismiss();
								new FloatWindowViewPersonBind(mContext);
							}
						});
						dialog.show();
					}else {
						popupWindow.dismiss();
						new FloatWindowViewPersonPwd(mContext);
					}
				}else if( position == 1 ){
					//绑定手机
					popupWindow.dismiss();
					// isBind chooses between the unbind and bind screens, matching the label
					// placed at index 1.
					if( isBind ){
						new FloatWindowViewPersonUnBind(mContext);
					}else {
						new FloatWindowViewPersonBind(mContext);
					}
				}else if( position == 2 ){
					//实名制
					popupWindow.dismiss();
					new FloatWindowViewPersonRealname(mContext);
				}

			}
		});
	}

	/**
	 * Appends one map per icon, with keys icon and title matching the adapter's from array; it
	 * adds to the existing list, so it is meant to run once per instance, as the constructor does.
	 */
	public List<Map<String, Object>> getData() {
		Map<String, Object> map;
		for (int i = 0; i < icon.length; i++) {
			map = new HashMap<String, Object>();
			map.put("icon", icon[i]);
			map.put("title", iconName[i]);
			dataList.add(map);
		}
		return dataList;
	}

}
