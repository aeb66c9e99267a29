/*
 * Supplies an adapter view with location choices: each CreaterSelectType becomes a row showing its
 * list name, and the fourth row is inflated from a layout with a rounded bottom-right corner. A
 * static selected index highlights one row. A pending-removal index and a hide-last flag each
 * blank a row's text, and calling setRemove then remove deletes an item. An optional boolean array
 * tracks checked items for getClassify and setInVisible. The list is held rather than copied, so
 * addItem and remove change the caller's list too.
 */
package com.dream.makerspace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.bean.CreaterSelectType;
import com.dream.makerspace.views.CustomCheckBox;

import java.util.List;

/**
 * 地区筛选-按钮适配器
 */
public class ProjectLocationRadioAdapter extends BaseAdapter{
	
	private Context context;
	private TextView item_text;
	private CustomCheckBox classifyCheckBox;// 多选框
	/**
	 * Held by reference, so addItem and remove modify this same list.
	 */
	public List<CreaterSelectType> newsClassify;
	/**
	 * Set only by the three-argument constructor; getClassify and setInVisible index into it, so
	 * it must be at least as long as the list.
	 */
	private boolean[] isChice;
	boolean isVisible = true;
	/**
	 * Static, so every instance of this adapter shares the selection; -1 means no row is selected.
	 */
	public static int clickTemp = -1;// 当前选中的位置
	// 待删除的位置
	public int remove_position = -1;
	private boolean firstopen = true;
	String aaa = "0";

	public ProjectLocationRadioAdapter(Context context,
			List<CreaterSelectType> newsClassify) {
		super();
		this.context = context;
		this.newsClassify = newsClassify;
	}

	public ProjectLocationRadioAdapter(Context context,
			List<CreaterSelectType> newsClassify, boolean[] ischice) {
		super();
		this.context = context;
		this.newsClassify = newsClassify;
		this.isChice = ischice;
	}

	/**
	 * Stores only the index; the highlight appears the next time getView runs.
	 */
	public void setSeclection(int position) {
		clickTemp = position;
	}

	@Override
	public int getCount() {
		return newsClassify == null ? 0 : newsClassify.size();
	}

	@Override
	public CreaterSelectType getItem(int position) {
		// Returns null for a missing or empty list. getView calls getListname on the result, so it
		// must only be called with valid positions.
		return newsClassify == null || newsClassify.size() == 0 ? null
				: newsClassify.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// convertView is never reused: each call inflates a new row, so no earlier styling carries
		// over and only the selected row needs its highlight set.
		if(position==3){//第四项使用右下圆角布局
			view = LayoutInflater.from(context).inflate(R.layout.item_project_rightbottom_fillet_location, null);
			item_text = (TextView) view.findViewById(R.id.text_item);
			classifyCheckBox = (CustomCheckBox) view.findViewById(R.id.creater_select_classify_checkbox);
			CreaterSelectType news = getItem(position);
			item_text.setText(news.getListname());
		
			if (isVisible == false && position == newsClassify.size() - 1) {
				item_text.setText("");
			}
		
			if (remove_position == position) {
				item_text.setText("");
			}
			// The fourth row's highlight uses a drawable that keeps its rounded corner, while the
			// other rows use a flat colour.
			if (clickTemp == position) {
				item_text.setBackgroundResource(R.drawable.project_location_rightbottom_fillet_selected);
				item_text.setTextColor(context.getResources().getColor(R.color.white));//设置item点击后的字体颜色
			}
			
		}else{
			
			view = LayoutInflater.from(context).inflate(R.layout.item_project_location, null);
			item_text = (TextView) view.findViewById(R.id.text_item);
			classifyCheckBox = (CustomCheckBox) view.findViewById(R.id.creater_select_classify_checkbox);
			CreaterSelectType news = getItem(position);
			item_text.setText(news.getListname());
		
			if (isVisible == false && position == newsClassify.size() - 1) {
				item_text.setText("");
			}
		
			if (remove_position == position) {
				item_text.setText("");
			}
			if (clickTemp == position) {
				// A flat background colour, given as an ARGB int, for the selected row.
				item_text.setBackgroundColor(0xFF6FC72F);
				item_text.setTextColor(context.getResources().getColor(R.color.white));//设置item点击后的字体颜色
			}
			
		}
		return view;
	}

	 /**
	 * 取选中项的ID字符串，逗号隔开
	 * 
	 * @return ID 字符串
	 */
	private String getClassify(){
		 // For example, isChice {true, false, true} with ids "3", "5", "7" builds ",3,7", and the
		 // substring cut gives "3,7". With nothing checked the result is empty.
		 String temp = "";
		 for(int i = 0; i < isChice.length; i++){
			if(isChice[i]){
				temp += "," + newsClassify.get(i).getListid().toString();
			}
		}
		 if(temp != "") temp = temp.substring(1, temp.length());
		 Log.v("classily", temp);
		return temp;		 
	 }
	
	
	// 获取适配器里面的数据
	public List<CreaterSelectType> getChannnelLst() {
		return newsClassify;
	}

	public void addItem(CreaterSelectType channel) {
		newsClassify.add(channel);
		this.notifyDataSetChanged();
	}

	/**
	 * Marks a row for removal and redraws so its text shows blank; remove must follow to actually
	 * delete the row.
	 */
	public void setRemove(int position) {
		remove_position = position;
		this.notifyDataSetChanged();
	}

	public void remove() {
		// Requires setRemove first: while the index is still -1, List.remove throws
		// IndexOutOfBoundsException.
		newsClassify.remove(remove_position);
		remove_position = -1;
		this.notifyDataSetChanged();
	}

	/**
	 * 设置列表数据
	 */
	public void setListDate(List<CreaterSelectType> list) {
		// Does not call notifyDataSetChanged, so callers must refresh the view themselves.
		newsClassify = list;
	}

	/**
	 * 设置最后一项是否显示文字
	 * 
	 * @param visibility
	 */
	public void setVisible(boolean visibility) {
		// When false, getView blanks the text of the last row; the change shows on the next
		// redraw.
		isVisible = visibility;
	}
	public boolean isVisible() {
		return isVisible;
	}
	
	// 清除所有选中状态
	public void setInVisible() {
		// The loop runs over the list's size, not the array's, so isChice must be at least that
		// long.
		for (int i = 0; i < newsClassify.size(); i++) {
			isChice[i] = false;
		}

		notifyDataSetChanged();

	}

}
