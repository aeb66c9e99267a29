package com.dream.makerspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 收藏/关注/报名的一项：图片、名称、简介。
 * 每个map需有collectionshop_shopname、collectionshop_shopdesc、collectionshop_shopimg。
 */
public class CollectionShopGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> mlist;
	DisplayImageOptions options;

	/** listView是显示这些项的GridView/ListView */
	public CollectionShopGridViewAdapter(Context context, List<Map<String, Object>> list,
			AbsListView listView) {
		mContext = context;
		mlist = list;
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_collection_shop_grid_view_adapter, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_collection_shop_grid_view_adapter_img);
			holder.name = (TextView) convertView.findViewById(R.id.item_collection_shop_grid_view_adapter_name);
			holder.desc = (TextView) convertView.findViewById(R.id.item_collection_shop_grid_view_adapter_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = mlist.get(position);
		holder.name.setText(map.get("collectionshop_shopname").toString());
		holder.desc.setText(map.get("collectionshop_shopdesc").toString());
		ImageLoader.getInstance().displayImage(map.get("collectionshop_shopimg").toString(),
				holder.img, options);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
		TextView desc;
	}
}
