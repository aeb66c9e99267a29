/*
 * Shows project records in rows of the person_center_lookproject_layout layout: an image, a name,
 * a short description and a stage name. Each record is a map read with the keys PROGRAMIMG,
 * PROGRAMNAME, PROGRAMDESCJIAN and PROGRAMSTAGENAME. getView inflates a row only when no recycled
 * view is passed in, stores its four child views in a ViewHolder tag, then fills them on every
 * call and hands the image URL to the shared ImageLoader.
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

public class PersonCenterLookProjectAdapter extends BaseAdapter {

	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private LayoutInflater mLayoutInflater;
	private Context context;
	private DisplayImageOptions options;
	private String img;
	private String title;
	private String content;
	private String stagecontent;

	public PersonCenterLookProjectAdapter(Context context,
			List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		// Radius 0 gives square corners; images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();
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
		// The position serves as id, so ids shift when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Replaced by the tagged holder when convertView is a recycled row.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			mLayoutInflater = LayoutInflater.from(context);
			convertView = mLayoutInflater.inflate(
					R.layout.person_center_lookproject_layout, null);
			holder.iv_pclookproject_layout_img = (ImageView) convertView
					.findViewById(R.id.iv_pclookproject_layout_img);
			holder.tv_pclookproject_layout_title = (TextView) convertView
					.findViewById(R.id.tv_pclookproject_layout_title);
			holder.tv_pclookproject_layout_content = (TextView) convertView
					.findViewById(R.id.tv_pclookproject_layout_content);
			holder.tv_pclookproject_layout_stagecontent = (TextView) convertView
					.findViewById(R.id.tv_pclookproject_layout_stagecontent);
			
			// The tag lets recycled rows skip the four findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null) {
			// All four keys must be present with non-null values, or toString throws
			// NullPointerException; each value is trimmed.
			img = list.get(position).get("PROGRAMIMG").toString().trim();
			title = list.get(position).get("PROGRAMNAME").toString().trim();
			content = list.get(position).get("PROGRAMDESCJIAN").toString().trim();
			stagecontent = list.get(position).get("PROGRAMSTAGENAME").toString().trim();
			// Asynchronous load through the ImageLoader singleton, which must be initialised; it
			// overwrites the image a recycled row showed for an earlier position.
			ImageLoader.getInstance().displayImage(img,
					holder.iv_pclookproject_layout_img, options);
			holder.tv_pclookproject_layout_title.setText(title);
			holder.tv_pclookproject_layout_content.setText(content);
			holder.tv_pclookproject_layout_stagecontent.setText(stagecontent);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_pclookproject_layout_img;
		private TextView tv_pclookproject_layout_title;
		private TextView tv_pclookproject_layout_content;
		private TextView tv_pclookproject_layout_stagecontent;
	}
}
