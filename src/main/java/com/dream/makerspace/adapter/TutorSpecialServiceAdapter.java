/*
 * Multi-select adapter over CreaterSelectType entries that writes the comma-joined ids of flagged
 * entries to TutorActivity.SSpecial on each getView. The boolean flag array is matched to the list
 * by index. setSeclection toggles a flag, and setRemove followed by remove deletes a marked entry.
 * addItem and remove keep the flags aligned with the list after each change.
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

import java.util.Arrays;
import java.util.List;

public class TutorSpecialServiceAdapter extends BaseAdapter {

	private Context context;
	public  static int clickTemp = -1;
	//标识选择的Item
	private boolean[] isChice;

	private TextView item_text;
	private ImageView icon_new;
	boolean isVisible = true;
	public List<CreaterSelectType> newsClassify;
	public int remove_position = -1;
	public TutorSpecialServiceAdapter(Context context, List<CreaterSelectType> newsClassify){
		this.context = context;
		this.newsClassify = newsClassify;
		// The flag array gets one entry per initial item. Adding items grows it when needed.
		isChice = new boolean[newsClassify.size()];
		for (int i = 0; i < newsClassify.size(); i++) {
			isChice[i]=false;
		}

	}

	/**
	 * Shares the caller's flag array, which must cover every position drawn or toggled.
	 */
	public TutorSpecialServiceAdapter(Context context, List<CreaterSelectType> newsClassify, boolean[] isChice){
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

		// Inflates a new row per call without reusing convertView.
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

		// Both branches rebuild the string from all flags, so SSpecial is current after any row is
		// drawn.
		if(isChice[position]){
			icon_new.setBackgroundResource(R.drawable.checkbox_pressed);	
			
			TutorActivity.SSpecial = getClassify();
		}else{
			TutorActivity.SSpecial = getClassify();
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
			// Drops the leading comma when any id was appended, e.g. ",2,5" becomes "2,5"; when
			// none was appended, temp is still the initial literal and stays empty.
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
		// copyOf pads with false, so the new entry starts unselected, e.g. 4 flags and 5 items
		// give 5 flags with the last one false.
		if (isChice.length < newsClassify.size()) {
			isChice = Arrays.copyOf(isChice, newsClassify.size());
		}
		this.notifyDataSetChanged();
	}

	public void setRemove(int position){
		remove_position = position;
		this.notifyDataSetChanged();
	}

	public void remove(){
		newsClassify.remove(remove_position);
		// Shifts the flags after the removed index left by one and clears the freed last slot,
		// e.g. [T,F,T] with index 0 becomes [F,T,F]; the array keeps its length. This requires a
		// prior setRemove with a valid index.
		System.arraycopy(isChice, remove_position + 1, isChice, remove_position, isChice.length - remove_position - 1);
		isChice[isChice.length - 1] = false;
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

	/**
	 * Clears the first size() flags and redraws, which also resets SSpecial as the rows are drawn.
	 */
	public void setInVisible(){
		for(int i = 0;i<newsClassify.size();i++){
			isChice[i]=false;
		}
		this.notifyDataSetChanged();
	}
}
