/*
 * Binds a list of ActivityItem entries to rows inflated from a layout found by name, each row
 * showing an icon, a title and a description. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag. It resets the icon to a fallback drawable, then passes the item's icon
 * value to one AsyncImageLoader created per adapter. The list given to the constructor is held by
 * reference, not copied.
 */
package com.milero.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milero.sdk.bean.ActivityItem;
import com.milero.sdk.net.AsyncImageLoader;
import com.milero.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityListAdapter extends BaseAdapter
{
	/**
	 * The empty list is always replaced by the constructor argument, so a null argument makes
	 * getCount throw.
	 */
	private List<ActivityItem> items = new ArrayList<ActivityItem>();
	private Context mContext;
	
	AsyncImageLoader loader;

	public ActivityListAdapter(Context context, List<ActivityItem> items)
	{
		this.items = items;
		this.mContext = context;
		
		loader = new AsyncImageLoader(context);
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
			// With a null root the attach flag is ignored, and the layout attributes on the XML
			// root are not applied.
			convertView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "ppa_float_window_activity_item"), null, true);

			mHolder.imageView = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext, "image1"));
			mHolder.titleTextView = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "title"));
			mHolder.descriptTextView = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "subtitle"));

			convertView.setTag(mHolder);
		}
		else
		{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// The tag records which icon the row now belongs to, because a recycled row may still have
		// a load pending for an earlier item.
		mHolder.imageView.setTag(items.get(position).getIcon());
		
		// A fallback picture is set first, so a recycled row does not keep the previous item's
		// image while the new one loads.
		mHolder.imageView.setImageResource(ResourceUtil.getDrawableId(mContext, "ppa_float_icon_tongyong"));
		
		// The tag was set just above, so this check passes whenever the item's icon value is
		// non-null.
		if (mHolder.imageView.getTag() != null && mHolder.imageView.getTag().equals(items.get(position).getIcon())){
			
			loader.loadImage(mHolder.imageView, items.get(position).getIcon());
			
		}
		
		mHolder.titleTextView.setText(items.get(position).getTittle());
		mHolder.descriptTextView.setText(items.get(position).getDescribe());

		return convertView;
	}

	class ViewHolder
	{
		private ImageView imageView;
		private TextView titleTextView;
		private TextView descriptTextView;
	}
}
