package com.dream.makerspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 旧首页的空间分类格子：图片、分类名。
 * 每个map需有typename、typeimg。
 */
public class TypeGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> mlist;
	DisplayImageOptions options;

	public TypeGridViewAdapter(Context context, List<Map<String, Object>> list, GridView gridView) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_type_grid_view_adapter, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_type_grid_view_adapter_img);
			holder.name = (TextView) convertView.findViewById(R.id.item_type_grid_view_adapter_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = mlist.get(position);
		holder.name.setText(map.get("typename").toString());
		ImageLoader.getInstance().displayImage(map.get("typeimg").toString(), holder.img, options);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
	}
}
