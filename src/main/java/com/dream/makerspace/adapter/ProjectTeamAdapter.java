/*
 * Shows project team members in a ListView. Each row is a map from which getView reads the image
 * URL, name, job title and description keys, trims each value and binds it to a recycled row
 * through a ViewHolder. Images load through the shared ImageLoader, using memory and disc caching
 * enabled by the options built in the constructor.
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

public class ProjectTeamAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater = null;
	DisplayImageOptions options;

	/**
	 * The raw list replaces the default empty ArrayList and is kept by reference, so later changes
	 * to it appear after notifyDataSetChanged.
	 */
	public ProjectTeamAdapter(Context context, List list) {
		this.mContext = context;
		mlist = list;
		// Built once here and reused for every row, so every image request shares the same caching
		// and display settings.
		options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(0, false))
		.cacheInMemory().cacheOnDisc().build();
	}

	class ViewHolder {
		ImageView message_img;
		TextView message_name;
		TextView message_position;
		TextView message_desc;
	}

	public int getCount() {
		return mlist.size();
	}

	public Object getItem(int position) {
		return mlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// This holder is only filled when a row is inflated; for a recycled view it is replaced by
		// the one stored in the view's tag, which avoids repeating the findViewById lookups.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.project_team_item, null);
			holder.message_img = (ImageView)convertView.findViewById(R.id.user_img);
			holder.message_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.message_position = (TextView) convertView
					.findViewById(R.id.user_position);
			holder.message_desc = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mlist != null) {

			// Each of the four keys must be present with a non-null value, since toString is
			// called on every lookup.
			String messageImg = mlist.get(position).get("PROGRAMTEAMIMG").toString().trim();
			String messageName = mlist.get(position).get("PROGRAMTEAMNAME").toString().trim();
			String messagePosition = mlist.get(position).get("PROGRAMTEAMZHIWU").toString().trim();	
			String messageDesc = mlist.get(position).get("PROGRAMTEAMDESC").toString().trim();

			holder.message_name.setText(messageName);
			holder.message_position.setText(messagePosition);
			holder.message_desc.setText(messageDesc);
			ImageLoader.getInstance().displayImage(messageImg, holder.message_img, options);
		}

		return convertView;

	}

}
