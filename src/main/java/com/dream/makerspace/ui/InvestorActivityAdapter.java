/*
 * Adapts a list of investor data maps for a list view, one row per map. getView inflates
 * investor_detail_item only when no recycled row is passed in, caches that row's child views in a
 * viewHolder kept as the row's tag, and then fills the text views from the map at that position on
 * every call. The string fields hold the trimmed values of whichever row was bound last, because
 * each getView call overwrites them.
 */
package com.dream.makerspace.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.makerspace.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Binds each investor data map to one row of the investor_detail_item layout. The item id is the
 * row's position in the list.
 */
public class InvestorActivityAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list reference, so the adapter reads the
	 * caller's list directly, and changes made to it show after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> investor_list = new ArrayList<Map<String, Object>>();
	private LayoutInflater mLayoutInflater;
	private Context context;
	/**
	 * Scratch copies of the current row's values, rewritten on every getView call rather than kept
	 * per row.
	 */
	private String investor_title;
	private String investor_img;
	private String investor_name;
	private String investor_address;
	private String investor_value;
	private String investor_shounum;
	private String investor_territory;
	private String investor_city;
	private String investor_time;
	private String investor_desc_content;
	private String investor_advantage;
	private String investor_project;
	private String investor_idea;
	private String investor_words_num;
	private String investor_words_img;
	private String investor_words_name;
	private String investor_words_time;
	private String investor_words_content;
	private String investor_words_more;
	private String investor_desc_more;
	private String investor_case_more;
	private String end_Share;
	private String end_Attention;
	private String end_Project;
	
	/**
	 * Both arguments are stored as given; context is used later to get a LayoutInflater when a row
	 * is first created.
	 */
	public InvestorActivityAdapter(Context context,List<Map<String, Object>> investor_list){
		this.context=context;
		this.investor_list=investor_list;
	}
	/**
	 * One row per map, so an empty list yields no rows.
	 */
	public int getCount() {
		return investor_list.size();
	}
	public Object getItem(int position) {
		
		return investor_list.get(position);
	}

	/**
	 * The position doubles as the id, so a row's id shifts when maps are inserted or removed ahead
	 * of it.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds a row in two phases: view lookups only when a fresh row is inflated, then value
	 * binding on every call, because a recycled row still shows the previous map's values until
	 * they are overwritten.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is built on each call, but it is replaced by the tag's holder when
		// convertView is recycled.
		viewHolder holder=new viewHolder();
		if(convertView==null){
			mLayoutInflater = LayoutInflater.from(context);
		    convertView = mLayoutInflater.inflate(R.layout.investor_detail_item, null);
		    holder.investor_title = (TextView) convertView.findViewById(R.id.investor_title);
		    holder.investor_name = (TextView) convertView.findViewById(R.id.investor_name);
		    holder.investor_address = (TextView) convertView.findViewById(R.id.investor_address);
		    holder.investor_value = (TextView) convertView.findViewById(R.id.investor_value);
		    // From here on, some holder field names differ from their layout ids: shounum uses
		    // investor_collect_num, and advantage, project and idea use the tv_invest_* ids.
		    holder.investor_shounum = (TextView) convertView.findViewById(R.id.investor_collect_num);
		    holder.investor_city = (TextView) convertView.findViewById(R.id.investor_city);
		    holder.investor_time = (TextView) convertView.findViewById(R.id.investor_time);
		    holder.investor_territory = (TextView) convertView.findViewById(R.id.investor_territory);
		    holder.investor_desc_content = (TextView) convertView.findViewById(R.id.investor_desc_content);
		    holder.investor_desc_more = (ImageView) convertView.findViewById(R.id.investor_desc_more);
		    holder.investor_case_more = (ImageView) convertView.findViewById(R.id.investor_case_more);
		    holder.investor_words_num = (TextView) convertView.findViewById(R.id.investor_words_num);
		    holder.investor_words_img = (ImageView) convertView.findViewById(R.id.investor_words_img);
		    holder.investor_words_name = (TextView) convertView.findViewById(R.id.investor_words_name);
		    holder.investor_words_time = (TextView) convertView.findViewById(R.id.investor_words_time);
		    holder.investor_words_more = (ImageView) convertView.findViewById(R.id.investor_words_more);
			holder.investor_words_content = (TextView) convertView.findViewById(R.id.investor_words_content);
		    holder.investor_advantage = (TextView) convertView.findViewById(R.id.tv_invest_superiority);
		    holder.investor_project = (TextView) convertView.findViewById(R.id.tv_invest_plan);
		    holder.investor_idea = (TextView) convertView.findViewById(R.id.tv_invest_idea);
		    holder.end_Share = (RelativeLayout) convertView.findViewById(R.id.end_Share);
		    holder.end_Attention = (RelativeLayout) convertView.findViewById(R.id.end_Attention);
		    holder.end_Project = (RelativeLayout) convertView.findViewById(R.id.end_Project);
		    // Storing the holder as the tag lets a recycled row skip every findViewById call on
		    // later binds.
		    convertView.setTag(holder);
		}
		else
		{
			// Assumes every recycled view came from this adapter, since the tag is cast to
			// viewHolder without a check.
			holder = (viewHolder) convertView.getTag();
		}
		
		// Every key read below must map to a non-null value, because toString is called on each
		// lookup directly; trim strips leading and trailing whitespace before display.
		if (investor_list != null) {
			
			investor_title = investor_list.get(position).get("INVESTORORGNAME")
					.toString().trim();
			investor_img = investor_list.get(position).get("INVESTORIMG").toString().trim();
			investor_name = investor_list.get(position).get("INVESTORNAME").toString().trim();
			investor_value = investor_list.get(position).get("SCANVALUE").toString().trim();
			investor_shounum = investor_list.get(position).get("INVESTORSHOUNUM").toString().trim();
			investor_territory = investor_list.get(position).get("INVESTORLING").toString().trim();
			investor_city = investor_list.get(position).get("INVESTORCITY").toString().trim();
			investor_desc_content = investor_list.get(position).get("INVESTORDESC").toString().trim();
			investor_words_num = investor_list.get(position).get("INVESTORLIUNUM").toString().trim();
			investor_words_img = investor_list.get(position).get("INVESTORLIUIMG").toString().trim();
			investor_words_name = investor_list.get(position).get("INVESTORLIUNICK").toString().trim();
			investor_words_time = investor_list.get(position).get("INVESTORLIUTIME").toString().trim();
			investor_words_content = investor_list.get(position).get("INVESTORLIUDESC").toString().trim();
			investor_advantage = investor_list.get(position).get("INVESTORADVANTAGE").toString().trim();
			investor_project = investor_list.get(position).get("INVESTORPROJECT").toString().trim();
			investor_idea = investor_list.get(position).get("INVESTORIDEA").toString().trim();
			
			// Each of these text views is set on every bind, so no text from a recycled row's
			// earlier map stays in them.
			holder.investor_title.setText(investor_title);
			holder.investor_name.setText(investor_name);
			holder.investor_value.setText(investor_value);
			holder.investor_shounum.setText(investor_shounum);
			holder.investor_territory.setText(investor_territory);
			holder.investor_city.setText(investor_city);
			holder.investor_desc_content.setText(investor_desc_content);
			holder.investor_words_num.setText(investor_words_num);
			holder.investor_words_name.setText(investor_words_name);
			holder.investor_words_time.setText(investor_words_time);
			holder.investor_words_content.setText(investor_words_content);
			holder.investor_advantage.setText(investor_advantage);
			holder.investor_project.setText(investor_project);
			holder.investor_idea.setText(investor_idea);
			
		}
		
		return convertView;
	}


	/**
	 * Per-row cache of child views, created with the row and reached again through the row's tag.
	 */
	class viewHolder{
		ImageView investor_img;
		TextView investor_title;
		TextView investor_name;
		TextView investor_address;
		TextView investor_value;
		TextView investor_shounum;
		TextView investor_city;
		TextView investor_time;
		TextView investor_territory_time;
		RelativeLayout investor_case_list;
		TextView investor_territory;
		TextView investor_desc_content;
		TextView investor_advantage;
		TextView investor_project;
		TextView investor_idea;
		TextView investor_words_num;
		ImageView investor_words_img;
		TextView investor_words_name;
		TextView investor_words_time;
		TextView investor_words_content;
		ImageView investor_words_more;
		ImageView investor_desc_more;
		ImageView investor_case_more;
		RelativeLayout end_Share;
		RelativeLayout end_Attention;
		RelativeLayout end_Project;
	}
	
}
