/*
 * Binds tutor records, each a map keyed by upper-case field names, to list rows that are recycled
 * through a view holder. A row shows the name, the organization only when it is non-empty, a line
 * joining sex, type and year, up to three label chips, the address, the TEACHLING text and a photo
 * that Universal Image Loader fetches with memory and disk caching.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.utils.StringUtils;
import com.dream.makerspace.views.WordWrapView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TutorListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();// 存放界面的数据元
	private LayoutInflater mInflater = null;
	DisplayImageOptions options;
	private PullToRefreshListView pullToRefreshListView;

	public TutorListAdapter(Context context, List list,
			PullToRefreshListView pull) {
		this.mContext = context;
		// The caller's list is held by reference, not copied, and the initializer's empty list is
		// discarded.
		mlist = list;
		this.pullToRefreshListView = pull;
		// Corner radius 0 leaves images square; loaded bitmaps are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();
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

		ViewHolder holder;
		// Child views are looked up once per inflated row and kept in its tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.item_tutor_list, null);
			holder = new ViewHolder();

			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.name);
			holder.tv_mechanism = (TextView) convertView
					.findViewById(R.id.mechanism);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.desc);
			holder.wordwrapview_tutor_lable = (WordWrapView) convertView
					.findViewById(R.id.wordwrapview_tutor_lable);
			holder.tv_location = (TextView) convertView
					.findViewById(R.id.location);
			holder.tv_ling = (TextView) convertView.findViewById(R.id.ling);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mlist != null) {
			// Each of the ten keys must map to a non-null value; a missing one makes toString
			// throw a NullPointerException.
			String img = mlist.get(position).get("TEACHIMG").toString().trim();

			String name = mlist.get(position).get("TEACHNAME").toString()
					.trim();

			String mechanism = mlist.get(position).get("TEACHORGNAME")
					.toString().trim();

			String desc = mlist.get(position).get("TEACHDESC").toString()
					.trim();

			String tutorLable = mlist.get(position).get("TEACHLABLE")
					.toString().trim();

			String teacherType = mlist.get(position).get("TEACHTYPENAME")
					.toString().trim();
			String teacherSex = mlist.get(position).get("TEACHSEX").toString()
					.trim();
			String teacherYear = mlist.get(position).get("TEACHYEAR")
					.toString().trim();

			String address = mlist.get(position).get("TEACHADDRESS").toString()
					.trim();

			String ling = mlist.get(position).get("TEACHLING").toString()
					.trim();

			holder.tv_name.setText(name);
			// Hiding the view when the value is empty matters because a recycled row may still
			// show another tutor's organization.
			if (!StringUtils.isEmpty(mechanism)) {
				holder.tv_mechanism.setText(mechanism);
				holder.tv_mechanism.setVisibility(View.VISIBLE);
			} else {
				holder.tv_mechanism.setVisibility(View.GONE);
			}

			// Fields are joined by single spaces, e.g. "F", "Senior" and "10" give "F Senior 10".
			holder.tv_desc.setText(teacherSex + " " + teacherType + " "
					+ teacherYear);

			// Labels are comma-separated and only the first three become chips, e.g. "a,b,c,d"
			// shows a, b and c. Old chips are removed first so a recycled row does not keep those
			// of its previous tutor.
			if (tutorLable != null && tutorLable.length() > 0) {
				String strArray[] = tutorLable.split(",");
				if (strArray != null && strArray.length > 0) {
					int length = 0;
					if (strArray.length > 3) {
						length = 3;
					} else {
						length = strArray.length;
					}
					Log.v("length", length + "");
					holder.wordwrapview_tutor_lable.removeAllViews();
					for (int i = 0; i < length; i++) {
						TextView textview = new TextView(mContext);
						textview.setText(strArray[i]);
						textview.setTextColor(Color.WHITE);
						textview.setBackgroundResource(R.drawable.blue_fillet_bg);
						holder.wordwrapview_tutor_lable.addView(textview);
					}
				}
			} else {
				// An empty label string still clears the chips left from the row's previous use.
				holder.wordwrapview_tutor_lable.removeAllViews();
			}

			holder.tv_location.setText(address);
			holder.tv_ling.setText(ling);

			// 网络图片
			ImageLoader.getInstance().displayImage(img, holder.image, options);
		}
		return convertView;
	}

	/**
	 * Holds the child-view references for one row and is stored as that row's tag.
	 */
	class ViewHolder {
		ImageView image;
		TextView tv_name;
		TextView tv_mechanism;
		TextView tv_desc;
		WordWrapView wordwrapview_tutor_lable;
		TextView tv_stage;
		TextView tv_location;
		TextView tv_ling;
	}
}
