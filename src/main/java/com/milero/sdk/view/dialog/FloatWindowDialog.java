/*
 * Menu dialog that shows six entries in a grid, each one an icon and a title. The entries are
 * built as maps and bound to the "ppa_floatwindow_item" layout through a SimpleAdapter. The close
 * image cancels the dialog, and no item click handling is set here.
 */
package com.milero.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.milero.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloatWindowDialog extends Dialog {
    private GridView gridView;
    private Context mContext;
    private List<Map<String, Object>> dataList;
    private SimpleAdapter adapter;
    private int[] icon = null;
    private String[] iconName = {"修改密码", "绑定手机", "解除绑定手机", "实名认证", "客户功能", "公众号"};

    public FloatWindowDialog(@NonNull Context context) {
        super(context, ResourceUtil.getStyleId(context, "ppa_floatDialog2"));
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ppa_floatwindow"), null);
        setContentView(view);
        // Every entry uses the same drawable; icon and iconName must stay the same length, because
        // getData indexes both with one counter.
        icon = new int[]{ResourceUtil.getDrawableId(mContext, "ppa_qq_login_icon"), ResourceUtil.getDrawableId(mContext, "ppa_qq_login_icon"), ResourceUtil.getDrawableId(mContext, "ppa_qq_login_icon"), ResourceUtil.getDrawableId(mContext, "ppa_qq_login_icon"), ResourceUtil.getDrawableId(mContext, "ppa_qq_login_icon"),ResourceUtil.getDrawableId(mContext, "ppa_qq_login_icon")};
        // Looked up through the dialog, which only finds the view after setContentView has run.
        gridView = (GridView) findViewById(ResourceUtil.getId(mContext, "gridview"));
        dataList = new ArrayList<>();
        // Fills dataList in place before the adapter is built over that same list; the return
        // value is not used here.
        getData();
        // Keys in from pair by position with the view ids in to: "icon" fills the image view and
        // "title" fills the text view.
        String[] from = {"icon", "title"};
        int[] to = {ResourceUtil.getId(mContext, "icon"), ResourceUtil.getId(mContext, "title")};
        adapter = new SimpleAdapter(context, dataList, ResourceUtil.getLayoutId(context, "ppa_floatwindow_item"), from, to);
        gridView.setAdapter(adapter);
        ImageView close = (ImageView) findViewById(ResourceUtil.getId(mContext, "close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so a cancel listener, if one is set, also runs.
                cancel();
            }
        });
    }


    /**
     * Appends one map per icon to the shared list, so each further call adds another six entries.
     */
    public List<Map<String, Object>> getData() {
        for (int j = 0; j < icon.length; j++) {
            Map<String, Object> map = new HashMap<>();
            map.put("icon", icon[j]);
            map.put("title", iconName[j]);
            dataList.add(map);
        }
        return dataList;
    }
}
