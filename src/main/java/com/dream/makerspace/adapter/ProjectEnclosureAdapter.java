package com.dream.makerspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.makerspace.R;

import java.util.List;
import java.util.Map;

/**
 * 项目附件格子：附件名。
 * 每个map需有PROGRAMFILENAME。
 */
public class ProjectEnclosureAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> mlist;

	public ProjectEnclosureAdapter(Context context, List<Map<String, Object>> list) {
		mContext = context;
		mlist = list;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_project_enclosure_adapter, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_project_enclosure_adapter_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(mlist.get(position).get("PROGRAMFILENAME").toString());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
