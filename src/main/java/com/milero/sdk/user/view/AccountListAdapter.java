package com.milero.sdk.user.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milero.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面下拉列表中的已保存账号
 */
public class AccountListAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mAccounts = new ArrayList<String>();

    public AccountListAdapter(Context context) {
        mContext = context;
    }

    public void setDate(List<String> accounts) {
        mAccounts = accounts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return mAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "ppa_account_list_item"), parent, false);
        }
        TextView accountTextView = convertView.findViewById(ResourceUtil.getId(mContext, "tv_account"));
        accountTextView.setText(mAccounts.get(position));
        return convertView;
    }
}
