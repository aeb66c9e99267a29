/*
 * Binds a list of maps, one per investment case, to rows showing a name, job, time, description
 * and an image loaded from a URI. Each map must hold INVESTORCASENAME, INVESTORCASEPOST,
 * INVESTORCASETIME, INVESTORCASEDESC and INVESTORCASEIMG with non-null values, because each value
 * is converted with toString() and trimmed. Rows are recycled through a holder kept in the row
 * view's tag.
 */
package com.dream.makerspace.ui;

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

public class investorCaseListAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String, Object>> investor_case_list=new ArrayList<Map<String, Object>>();
	private LayoutInflater mLayoutInflater;
	/**
	 * These are scratch copies of the row being bound, so after getView returns they hold the last
	 * bound row's values.
	 */
	private String case_list_name,case_list_job,case_list_time,case_list_content,case_list_ImageView;
	DisplayImageOptions options;
	
	public investorCaseListAdapter(Context context,List<Map<String, Object>> List){
		this.context=context;
		// Replaces the empty list from the field initializer with the caller's list, which is used
		// directly, so later changes to it show after notifyDataSetChanged.
		this.investor_case_list = List;
		options=new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0, false)).cacheInMemory().cacheOnDisc().build();
	}
	
	public int getCount() {
		return investor_case_list.size();
	}

	public Object getItem(int position) {
		return investor_case_list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call, but for a recycled view it is swapped for the one
		// saved in the tag. Child views are therefore looked up only when a row is inflated.
		viewHolder holder =new viewHolder();
		if(convertView==null){
			mLayoutInflater=LayoutInflater.from(context);
			convertView=mLayoutInflater.inflate(R.layout.investor_case_list_layout, null);
			holder.case_list_name=(TextView)convertView.findViewById(R.id.tv_name);
			holder.case_list_job=(TextView)convertView.findViewById(R.id.tv_job);
			holder.case_list_time=(TextView)convertView.findViewById(R.id.tv_time);
			holder.case_list_content=(TextView)convertView.findViewById(R.id.tv_content);
			holder.case_list_ImageView=(ImageView) convertView.findViewById(R.id.person_info_img);
			convertView.setTag(holder);
		}else{
			holder = (viewHolder) convertView.getTag();
		}
		if(investor_case_list!= null){
			 case_list_name = investor_case_list.get(position).get("INVESTORCASENAME").toString().trim();
			 case_list_job = investor_case_list.get(position).get("INVESTORCASEPOST").toString().trim();
			 case_list_time = investor_case_list.get(position).get("INVESTORCASETIME").toString().trim();
			 case_list_content = investor_case_list.get(position).get("INVESTORCASEDESC").toString().trim();
			 case_list_ImageView = investor_case_list.get(position).get("INVESTORCASEIMG").toString().trim();
			 holder.case_list_name.setText(case_list_name);
			 holder.case_list_job.setText(case_list_job);
			 holder.case_list_time.setText(case_list_time);
			 holder.case_list_content.setText(case_list_content);
			 System.out.println("case_list_ImageView----->"+case_list_ImageView);
			 // The trimmed INVESTORCASEIMG string is the URI handed to the image loader, with the
			 // zero-radius, memory- and disc-cached options.
			 ImageLoader.getInstance().displayImage(case_list_ImageView, holder.case_list_ImageView, options);
		}
		return convertView;
	}
	class viewHolder{
		TextView case_list_name,case_list_job,case_list_time,case_list_content;
		ImageView case_list_ImageView;
	}
	
}
