/*
 * Shows one lesson row per map in a ListView, inflating sign_lesson_layout and caching its views
 * in a ViewHolder stored as the row's tag so recycled rows skip findViewById. Each bind reads
 * TEACHCLASSIMG, TEACHCLASSNAME, TEACHCLASSTEL and TEACHNAME and trims them. It then sets the
 * three text views and hands the image URL to the ImageLoader singleton with square-cornered,
 * memory- and disc-cached options.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SignLessonAdapter  extends BaseAdapter{
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private LayoutInflater mLayoutInflater;
	private Context context;
	/**
	 * img, title, tel and name are overwritten on each getView call and hold only the last bound
	 * row's values.
	 */
	private String img, title, tel, name, contacts;
	private DisplayImageOptions options;

	public SignLessonAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		options = new DisplayImageOptions.Builder().displayer(
				new RoundedBitmapDisplayer(0, false)).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			// Needs the context passed to the constructor to be non-null; there is no fallback to
			// the parent's context.
			mLayoutInflater = LayoutInflater.from(context);
			// A null root means the layout params on the item's root element are not applied.
			convertView = mLayoutInflater.inflate(R.layout.sign_lesson_layout,null);
			
			holder.iv_sll_img = (ImageView) convertView.findViewById(R.id.iv_sll_img);
			holder.tv_sll_title = (TextView) convertView.findViewById(R.id.tv_sll_title);
			holder.tv_sll_telDesc = (TextView) convertView.findViewById(R.id.tv_sll_telDesc);
			holder.tv_sll_nameDesc=(TextView)convertView.findViewById(R.id.tv_sll_nameDesc);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null) {

			// Every map needs these four keys: a missing one gives null and toString throws.
			img = list.get(position).get("TEACHCLASSIMG").toString().trim();
			title = list.get(position).get("TEACHCLASSNAME").toString().trim();
			tel = list.get(position).get("TEACHCLASSTEL").toString().trim();
			name=list.get(position).get("TEACHNAME").toString().trim();
			holder.tv_sll_title.setText(title);
			holder.tv_sll_nameDesc.setText(name);
			holder.tv_sll_telDesc.setText(tel);
			 ImageLoader.getInstance().displayImage(img,holder.iv_sll_img,options);
		}
		return convertView;
	}

	 class ViewHolder {
		private ImageView iv_sll_img;
		private TextView tv_sll_title, tv_sll_nameDesc, tv_sll_telDesc,tv_sll_contactsDesc;
	}
}
