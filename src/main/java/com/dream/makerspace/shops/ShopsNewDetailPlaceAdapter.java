/*
 * Adapter that shows one row per attribute map, displaying its ATTRNAME. While binding a row,
 * getView also reads ATTRID and parses the ValueList JSON text into listInfo_values, a list of
 * maps with six string fields. These values are stored in fields that each getView call
 * overwrites, so they only ever hold the most recently bound row's data.
 */
package com.dream.makerspace.shops;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.makerspace.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopsNewDetailPlaceAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * The constructor replaces this initial list with the caller's list itself, so the caller's
	 * later changes show after notifyDataSetChanged.
	 */
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();;
	private LayoutInflater inflater;
	private List<Map<String,Object>> listInfo_values;
	private String title,id,list_data;
	
	public ShopsNewDetailPlaceAdapter(Context context, List<Map<String,Object>> myData) {
		this.mContext=context;
		list=myData;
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
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When a recycled view is passed in, this fresh holder is discarded and the tagged holder
		// is used instead.
		ViewHolder holder=new ViewHolder();
		if (convertView==null) {
			inflater=LayoutInflater.from(mContext);
			convertView=inflater.inflate(R.layout.shop_new_detail_place_item, null);
			holder.textView = (TextView)convertView.findViewById(R.id.tv_sndpi_title);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder)convertView.getTag();
		}
		if (list!=null) {

			// Each row needs non-null ATTRNAME, ATTRID and ValueList values, or toString throws a
			// NullPointerException.
			title = list.get(position).get("ATTRNAME").toString().trim();
			holder.textView.setText(title);
			id = list.get(position).get("ATTRID").toString().trim();
			list_data = list.get(position).get("ValueList").toString().trim();
			// Malformed ValueList text is caught and printed. Entries parsed before a bad element
			// stay in listInfo_values, for example 2 entries if the third lacks a field.
			try {
				JSONArray jsList = new JSONArray(list_data);

				listInfo_values = new ArrayList<Map<String, Object>>();
				if (null != jsList) {

					for (int j = 0; j < jsList.length(); j++) {
						Map<String, Object> temp = new HashMap<String, Object>();

						JSONObject jbC = jsList.getJSONObject(j);

						temp.put("PRODUCTATTRVALUEID",
								jbC.getString("PRODUCTATTRVALUEID"));
						temp.put("PRODUCTATTRVALUEKEY",
								jbC.getString("PRODUCTATTRVALUEKEY"));
						temp.put("PRODUCTATTRVALUENAME",
								jbC.getString("PRODUCTATTRVALUENAME"));
						temp.put("PRODUCTATTRVALUEPRICE",
								jbC.getString("PRODUCTATTRVALUEPRICE"));
						temp.put("PRODUCTATTRVALUEINVENTORY",
								jbC.getString("PRODUCTATTRVALUEINVENTORY"));
						temp.put("PRODUCTATTRVALUESTATUS",
								jbC.getString("PRODUCTATTRVALUESTATUS"));
						listInfo_values.add(temp);
					}

					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}
		return convertView;
	}
	
	public class ViewHolder {
		private TextView textView;
	}

	
	
}
