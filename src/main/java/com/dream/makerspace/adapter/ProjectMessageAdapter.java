/*
 * Binds project message maps to project_message_item rows. Each row shows the poster's nickname,
 * the time and the message text, plus an avatar loaded asynchronously by ImageLoader. Child views
 * are found once per inflated row and kept in a ViewHolder tag, so recycled rows are refilled
 * without new lookups. The list given to the constructor is held directly.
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

/**
 * 项目留言适配器
 */
public class ProjectMessageAdapter extends BaseAdapter {

	/**
	 * Each map needs CREATEIMG, CREATENICK, CREATETIME and MESSAGEDESC with non-null values,
	 * because getView calls toString on each.
	 */
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater = null;
	private Context mContext;
	DisplayImageOptions options;

	
	public ProjectMessageAdapter(Context mContext, List mlist) {
		this.mContext = mContext;
		this.mlist = mlist;
		// A zero corner radius leaves avatars square, and memory and disc caching serve avatars
		// again when rows scroll back into view.
		options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0, false)).cacheInMemory()
				.cacheOnDisc().build();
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
		// Only new rows are inflated and searched; a recycled row returns its stored holder.
		if (convertView == null) {
			holder = new ViewHolder();
			mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.project_message_item, null);

			holder.message_img = (ImageView) convertView.findViewById(R.id.user_img);
			holder.message_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.message_time = (TextView) convertView.findViewById(R.id.publish_date);
			holder.message_desc = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mlist != null) {
			// The avatar URL is trimmed before loading, like every text field.
			String messageImg = mlist.get(position).get("CREATEIMG").toString().trim();
			String messageName = mlist.get(position).get("CREATENICK").toString().trim();
			String messageTime = mlist.get(position).get("CREATETIME").toString().trim();
			String messageDesc = mlist.get(position).get("MESSAGEDESC").toString().trim();
			
			holder.message_name.setText(messageName);
			holder.message_time.setText(messageTime);
			holder.message_desc.setText(messageDesc);
			// The avatar loads asynchronously into this row's image view with the options from the
			// constructor.
			ImageLoader.getInstance().displayImage(messageImg, holder.message_img, options);//加载图片
		}
		return convertView;
	}
	
	/**
	 * Holds the child views of one message row.
	 */
	class ViewHolder {
		ImageView message_img;
		TextView message_name,message_time,message_desc;
	}


}
