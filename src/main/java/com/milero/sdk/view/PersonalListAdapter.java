/*
 * Binds PersonalItem entries to rows inflated from a layout found by name, each row with an icon,
 * a title and a second text. getView reuses recycled rows through a ViewHolder kept in the view's
 * tag. The item's image value is resolved as a drawable resource name.
 */
package com.milero.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milero.sdk.bean.PersonalItem;
import com.milero.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonalListAdapter extends BaseAdapter
{
	/**
	 * The empty list is always replaced by the constructor argument, so a null argument makes
	 * getCount throw.
	 */
	private List<PersonalItem> items = new ArrayList<PersonalItem>();
	private Context mContext;

	public PersonalListAdapter(Context context, List<PersonalItem> items)
	{
		this.items = items;
		this.mContext = context;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder mHolder;

		if (convertView == null)
		{
			mHolder = new ViewHolder();

			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "ppa_float_window_personal_item"), null, true);

			mHolder.imageView = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext, "image1"));
			mHolder.titleTextView = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "text1"));
			mHolder.secondTextView = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "text2"));

			convertView.setTag(mHolder);
		}
		else
		{
			mHolder = (ViewHolder) convertView.getTag();
		}

		String image = items.get(position).getImageUrl();
		String title = items.get(position).getTitle();
		String secondText = items.get(position).getRightText();

		// The image value is looked up as a drawable name in local resources, so it must name a
		// packaged drawable.
		mHolder.imageView.setImageResource(ResourceUtil.getDrawableId(mContext, image));
		mHolder.titleTextView.setText(title);
		mHolder.secondTextView.setText(secondText);

		return convertView;
	}

	class ViewHolder
	{
		private ImageView imageView;
		private TextView titleTextView;
		private TextView secondTextView;
	}
}
