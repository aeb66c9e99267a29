/*
 * Binds maps with image URL, name and stage keys to rows holding a round image, a name and a
 * label, recycling row views through a ViewHolder kept in each view's tag. The label shows the
 * stage text. When that text is the string "null", one of three fallback labels is chosen by the
 * row's position.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.views.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeCreaterAdapter extends BaseAdapter {

	private List<Map<String, Object>> mlist=new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater = null;
	private Context mContext;
	DisplayImageOptions options;

	public HomeCreaterAdapter(Context context, List list) {
		mContext = context;
		mlist = list;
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
			convertView = mInflater.inflate(R.layout.item_home_creater,
					null);
			holder.message_img = (RoundImageView) convertView.findViewById(R.id.image);
			holder.message_name = (TextView) convertView.findViewById(R.id.name);
			holder.message_time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mlist != null) {
			// toString is called on each value, so every map needs non-null values under these
			// three keys.
			String messageImg = mlist.get(position).get("imagesurl").toString().trim();
			String messageName = mlist.get(position).get("name").toString().trim();
			String programstage = mlist.get(position).get("programstage").toString().trim();
			// The literal text "null" counts as no value here.
			if (messageName != null && !"null".equals(messageName)) {
				holder.message_name.setText(messageName);
			}
			// Fallbacks rotate with position modulo 3: positions 0, 3 and 6 get the first label,
			// 1, 4 and 7 the second, 2, 5 and 8 the third; position 4 gives 4 % 3 = 1, the second.
			// A stage other than "null" wins in every branch.
			if(position%3==0){
				if (programstage != null && !"null".equals(programstage)) {
					holder.message_time.setText(programstage);
				} else {
					holder.message_time.setText("创业人才");
				}
			}else if(position%3==1){
				if (programstage != null && !"null".equals(programstage)) {
					holder.message_time.setText(programstage);
				} else {
					holder.message_time.setText("投资人");
				}
			}else if(position%3==2){
				if (programstage != null && !"null".equals(programstage)) {
					holder.message_time.setText(programstage);
				} else {
					holder.message_time.setText("导师");
				}
			}
			
			// Loads asynchronously through the library singleton, which must be initialised before
			// the first row is drawn.
			ImageLoader.getInstance().displayImage(messageImg, holder.message_img, options);
		}
		return convertView;
	}

	class ViewHolder {
		RoundImageView message_img;
		TextView message_name;
		TextView message_time;
	}
}
