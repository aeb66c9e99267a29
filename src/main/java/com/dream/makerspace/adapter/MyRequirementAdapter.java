/*
 * Lists the user's requirements with title, contact name, phone, time and status, and exposes two
 * per-row actions through the LookNeed callback. getView reads five keys from the row's map into
 * the row's cached TextViews and attaches new click listeners to the look and delete views that
 * forward the row's position. setOnClickListener2 must be called before the user taps either view,
 * because the listeners call the stored callback without a null check.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.makerspace.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyRequirementAdapter extends BaseAdapter {

	private Context context;
	/**
	 * setOnClickListener2 sets both fields to the same listener; the look view calls its click and
	 * the delete view calls its click2.
	 */
	private LookNeed lookNeed;
	private LookNeed delNeed;
	/**
	 * The constructor replaces this with the caller's list itself, not a copy.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private LayoutInflater mLayoutInflater;
	private String time;
	private String title;
	private String name;
	private String tel;
	private String state;

	public MyRequirementAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Row-action callback: click serves the look view and click2 the delete view, each receiving
	 * the tapped view and the row position.
	 */
	public interface LookNeed {
		public void click(View v, int position);

		public void click2(View v, int position);
	}

	// 向外暴露接口
	public void setOnClickListener2(LookNeed listener) {
		// One listener handles both actions, and a later call replaces both at once.
		this.lookNeed = listener;
		this.delNeed = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			mLayoutInflater = LayoutInflater.from(context);
			convertView = mLayoutInflater.inflate(R.layout.my_requirement_list_layout, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_myrequirement_title);
			holder.name = (TextView) convertView.findViewById(R.id.tv_myrequirement_name);
			holder.tel = (TextView) convertView.findViewById(R.id.tv_myrequirement_tel);
			holder.time = (TextView) convertView.findViewById(R.id.tv_myrequirement_time);
			holder.state = (TextView) convertView.findViewById(R.id.tv_myrequirement_state);
			holder.tv_myrequirement_look = (TextView) convertView.findViewById(R.id.tv_myrequirement_look);
			holder.tv_myrequirement_del = (TextView) convertView.findViewById(R.id.tv_myrequirement_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (list != null) {

			// Each key must be present and non-null; the values are trimmed before display.
			title = list.get(position).get("YREMANDNAME").toString().trim();
			time = list.get(position).get("ADDTIME").toString().trim();
			name = list.get(position).get("USERLIANNAME").toString().trim();
			tel = list.get(position).get("USERLIANTEL").toString().trim();
			state = list.get(position).get("YREMANDSTATUSDESC").toString().trim();

			holder.title.setText(title);
			holder.name.setText(name);
			holder.tel.setText(tel);
			holder.time.setText(time);
			holder.state.setText(state);

			// Listeners are set on every bind rather than only at inflation, so a recycled row
			// reports the position it now shows, not the one it was created for.
			holder.tv_myrequirement_look.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is the final parameter captured here, e.g. tapping look on the
					// third row calls click(v, 2).
					lookNeed.click(v, position);

				}
			});

			holder.tv_myrequirement_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delNeed.click2(v, position);

				}
			});

		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView name;
		TextView tel;
		TextView time;
		TextView state;
		TextView tv_myrequirement_look;
		TextView tv_myrequirement_del;
	}
}
