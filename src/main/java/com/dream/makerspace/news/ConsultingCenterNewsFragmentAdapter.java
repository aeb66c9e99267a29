package com.dream.makerspace.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 资讯列表：图片、标题、简介、时间。
 * 每个map需有NewsImg、NewsName、NewsDesc、NewsTime。
 */
public class ConsultingCenterNewsFragmentAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> mlist;
	DisplayImageOptions options;

	public ConsultingCenterNewsFragmentAdapter(Context context, List<Map<String, Object>> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_consulting_center_news_fragment_adapter, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_consulting_center_news_fragment_adapter_img);
			holder.title = (TextView) convertView.findViewById(R.id.item_consulting_center_news_fragment_adapter_title);
			holder.desc = (TextView) convertView.findViewById(R.id.item_consulting_center_news_fragment_adapter_desc);
			holder.time = (TextView) convertView.findViewById(R.id.item_consulting_center_news_fragment_adapter_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = mlist.get(position);
		holder.title.setText(map.get("NewsName").toString());
		holder.desc.setText(map.get("NewsDesc").toString());
		holder.time.setText(map.get("NewsTime").toString());
		ImageLoader.getInstance().displayImage(map.get("NewsImg").toString(), holder.img, options);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView title;
		TextView desc;
		TextView time;
	}
}
