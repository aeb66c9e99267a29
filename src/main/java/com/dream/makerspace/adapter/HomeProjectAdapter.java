/*
 * Binds maps with image URL, name, description and stage keys to project rows, recycling views
 * through a ViewHolder held in each row's tag. The stage label's text colour and background
 * drawable follow its text: each of four known stage names maps to one colour constant and the
 * matching background drawable.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class HomeProjectAdapter extends BaseAdapter {

	private List<Map<String, Object>> mlist=new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater = null;
	private Context mContext;
	DisplayImageOptions options;

	public HomeProjectAdapter(Context context, List list) {
		mContext = context;
		mlist = list;
		// Built once per adapter and shared by every row's image load: corner radius 0, with
		// memory and disk caching.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false)).cacheInMemory()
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
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.item_home_project,
					null);
			holder.message_img = (ImageView) convertView.findViewById(R.id.image);
			holder.message_name = (TextView) convertView.findViewById(R.id.name);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.stage = (TextView) convertView.findViewById(R.id.stage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mlist != null) {
			// Each map needs non-null values under these four keys because toString is called on
			// each one.
			String messageImg = mlist.get(position).get("imagesurl").toString().trim();
			String messageName = mlist.get(position).get("name").toString().trim();
			String messageDesc = mlist.get(position).get("desc").toString().trim();
			String messageStage = mlist.get(position).get("programstage").toString().trim();
			
			holder.message_name.setText(messageName);
			holder.desc.setText(messageDesc);
			holder.stage.setText(messageStage);
			// Exact, case-sensitive matches tried in order. Only these four values set the stage
			// colour and background.
			if("策划筹备期".equals(messageStage)){
				holder.stage.setTextColor(STAGECOLOR1);
				holder.stage.setBackgroundResource(R.drawable.home_project_stage_bg1);
			}else 
			if("运营推广期".equals(messageStage)){
				holder.stage.setTextColor(STAGECOLOR2);
				holder.stage.setBackgroundResource(R.drawable.home_project_stage_bg2);
			}
			else if("开发建设期".equals(messageStage)){
				holder.stage.setTextColor(STAGECOLOR3);
				holder.stage.setBackgroundResource(R.drawable.home_project_stage_bg3);
			}
			else if("成熟发展期".equals(messageStage)){
				holder.stage.setTextColor(STAGECOLOR4);
				holder.stage.setBackgroundResource(R.drawable.home_project_stage_bg4);
			}
			// Image loading runs asynchronously, so a row can appear before its picture does.
			ImageLoader.getInstance().displayImage(messageImg, holder.message_img, options);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView message_img;
		TextView message_name;
		TextView desc;
		TextView stage;
	}
	/**
	 * Each colour pairs with the drawable of the same number, e.g. STAGECOLOR3 with
	 * home_project_stage_bg3 for the third stage checked above.
	 */
	static final int	STAGECOLOR1	= Color.parseColor("#FFB032");
	static final int	STAGECOLOR2	= Color.parseColor("#3CC5EA");
	static final int	STAGECOLOR3	= Color.parseColor("#FF6D6D");
	static final int	STAGECOLOR4	= Color.parseColor("#6ECD37");
}
