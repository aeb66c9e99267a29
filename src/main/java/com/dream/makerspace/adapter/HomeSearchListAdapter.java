/*
 * Adapts HomeSearchListItem objects to dropdown rows of an icon and a label. Row views are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.bean.HomeSearchListItem;

import java.util.List;

/**
 * 首页搜索类型下拉框：图标和文字
 */
public class HomeSearchListAdapter extends BaseAdapter {

	private Context mContext;
	private List<HomeSearchListItem> mlist;

	public HomeSearchListAdapter(Context context, List<HomeSearchListItem> list) {
		mContext = context;
		mlist = list;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id identifies an item only while the list order
		// stays the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder, so findViewById runs once per inflated
		// row rather than on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_search_list_adapter, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.item_home_search_list_adapter_icon);
			holder.text = (TextView) convertView.findViewById(R.id.item_home_search_list_adapter_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both icon and text are set on every call, because a reused row still shows the previous
		// item's content.
		HomeSearchListItem item = mlist.get(position);
		holder.icon.setImageDrawable(item.getIcon());
		holder.text.setText(item.getText());
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView text;
	}
}
