/*
 * Adapter for a multi-select list of CreaterSelectType entries whose chosen state sits in a
 * boolean array matched to the list by index. setSeclection toggles one flag and redraws. Each
 * getView call then rebuilds the comma-joined ids of all flagged entries and stores them in
 * TutorActivity.SLingID. Removal takes two steps: setRemove marks a position, whose row is drawn
 * with blank text, then remove deletes that entry and clears the mark.
 */
package com.dream.makerspace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.bean.CreaterSelectType;
import com.dream.makerspace.ui.TutorActivity;

import java.util.List;

public class TutorLingAdapter extends BaseAdapter {

	private Context context;
	public  static int clickTemp = -1;
	//标识选择的Item
	private boolean[] isChice;

	private TextView item_text;
	private ImageView icon_new;
	boolean isVisible = true;
	public List<CreaterSelectType> newsClassify;
	/**
	 * -1 means no row is marked; a marked row keeps its slot but shows empty text until remove is
	 * called.
	 */
	public int remove_position = -1;
	public TutorLingAdapter(Context context,List<CreaterSelectType> newsClassify){
		this.context = context;
		this.newsClassify = newsClassify;
		isChice = new boolean[newsClassify.size()];
		for (int i = 0; i < newsClassify.size(); i++) {
			isChice[i]=false;
		}

	}

	/**
	 * Uses the caller's flag array as it is; it must have an entry for every position drawn or
	 * toggled, or indexing it throws.
	 */
	public TutorLingAdapter(Context context,List<CreaterSelectType> newsClassify,boolean[] isChice){
		this.context = context;
		this.newsClassify = newsClassify;
		this.isChice = isChice;
	}


	public void setSeclection(int position) {
		isChice[position] = !isChice[position];
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return newsClassify == null? 0:newsClassify.size();
	}

	@Override
	public CreaterSelectType getItem(int position) {
		return newsClassify == null || newsClassify.size() == 0 ? null: newsClassify.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is ignored, so item_text and
		// icon_new end up pointing at the last row drawn.
		View view = LayoutInflater.from(context).inflate(R.layout.creater_specialty_item, null);

		
		item_text = (TextView)view.findViewById(R.id.text_item);
		icon_new = (ImageView)view.findViewById(R.id.icon_new);
		CreaterSelectType news = getItem(position);
		item_text.setText(news.getListname());

		if(!isVisible && (position == -1 + newsClassify.size())){
			item_text.setText("");
		}

		if(remove_position == position){
			item_text.setText("");
		}
		// Both branches recompute the id string over all flags, so SLingID is refreshed whenever
		// any row is drawn.
		if(isChice[position]){
			icon_new.setBackgroundResource(R.drawable.checkbox_pressed);	
			TutorActivity.SLingID = getClassify();
		}else{
			TutorActivity.SLingID = getClassify();
		}
		return view;
	}
	
	//循环已选取的类型
		private String getClassify(){
			String temp = "";
			
			for(int i=0;i<isChice.length;i++){
				if(isChice[i]){
					temp += "," +newsClassify.get(i).getListid().toString();

				}
			}
			// When nothing was appended, temp is still the initial literal and this test is false;
			// otherwise the leading comma is dropped, e.g. ids 3 and 7 give ",3,7" and then "3,7".
			if(temp!=""){
				temp = temp.substring(1, temp.length());
			}
			
			return temp;
		}



	public List<CreaterSelectType> getChannnelLst(){
		return newsClassify;
	}

	public void addItem(CreaterSelectType channel){
		newsClassify.add(channel);
		this.notifyDataSetChanged();
	}

	public void setRemove(int position){
		remove_position = position;
		this.notifyDataSetChanged();
	}

	/**
	 * Needs a prior setRemove with a valid index; with the mark at -1, List.remove throws.
	 */
	public void remove(){
		newsClassify.remove(remove_position);
		remove_position = -1 ;
		this.notifyDataSetChanged();
	}
	public void setListDate(List<CreaterSelectType> list){
		newsClassify = list;
	}

	public boolean isVisible(){
		return isVisible;
	}

	public void setVisible(boolean visible){
		isVisible = visible;
	}

	public void setInVisible(){
		for(int i = 0;i<newsClassify.size();i++){
			isChice[i]=false;
		}
		this.notifyDataSetChanged();
	}
}
