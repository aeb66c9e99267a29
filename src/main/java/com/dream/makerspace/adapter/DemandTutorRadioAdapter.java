/*
 * Adapts a list of CreaterSelectType to single-line text rows, painting the row stored in the
 * static clickTemp with a purple background and white text. A row marked with setRemove is drawn
 * blank until remove deletes it. setVisible(false) hides the text of the last row. All instances
 * of this adapter read the same static selection.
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

public class DemandTutorRadioAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Public and also returned by getChannnelLst, so outside code edits the very list these rows
	 * are drawn from.
	 */
	public List<CreaterSelectType> newsClassify;
	private boolean isChice[];
	// 展示该项目
	boolean isVisible = true;
	/**
	 * Position of the row shown blank until remove() deletes it; -1 means no row is marked.
	 */
	public int remove_position = -1;
	String aaa = "0";
	private CustomCheckBox classifyCheckBox;
	private TextView item_text;
	private boolean firstopen = true;
	public static int clickTemp = -1;

	// 标识选择的Item

	public void setSeclection(int position) {
		clickTemp = position;
	}

	public DemandTutorRadioAdapter(Context context,
			List<CreaterSelectType> newsList) {
		this.context = context;
		this.newsClassify = newsList;
	}

	public DemandTutorRadioAdapter(Context context,
			List<CreaterSelectType> newsList, boolean[] ischice) {
		this.context = context;
		this.newsClassify = newsList;
		this.isChice = ischice;
	}

	@Override
	public int getCount() {
		return (newsClassify == null) ? 0 : newsClassify.size();
	}

	@Override
	public CreaterSelectType getItem(int position) {
		if (newsClassify != null && newsClassify.size() != 0) {
			return newsClassify.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int convertView) {
		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_demand_tutor, null);
		item_text = (TextView) convertView.findViewById(R.id.text_item);
		classifyCheckBox = (CustomCheckBox) convertView
				.findViewById(R.id.creater_select_classify_checkbox);
		CreaterSelectType news = (CreaterSelectType) getItem(position);
		item_text.setText(news.getListname());
		if (!isVisible && position == newsClassify.size() - 1) {
			item_text.setText("");
		}
		if (remove_position == position) {
			item_text.setText("");
		}
		// Every row is inflated anew, so only the selected row gets the highlight and the others
		// keep the layout's colours.
		if (DemandTutorRadioAdapter.clickTemp == position) {
			item_text.setBackgroundColor(0xFFAA7AD8);
			item_text.setTextColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	// 获得频道分类字符串
	private String getClassify() {
		String temp = "";
		// Builds the comma-separated ids of checked entries, e.g. flags {true,true} with ids 1,6
		// give ",1,6", trimmed below to "1,6"; indices past the flag array are never read.
		for (int i = 0; i < isChice.length; i++) {
			if (isChice[i])
				temp += "," + newsClassify.get(i).getListid().toString();
		}
		if (temp != "")
			temp = temp.substring(1, temp.length());
		Log.v("classily", temp);
		return temp;
	}

	public List<CreaterSelectType> getChannnelLst() {
		return newsClassify;
	}

	public void addItem(CreaterSelectType channel) {
		newsClassify.add(channel);
		notifyDataSetChanged();
	}

	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	public void remove() {
		newsClassify.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	public void setListDate(List<CreaterSelectType> list) {
		newsClassify = list;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	// 清空所有选中状态
	public void setInVisible() {
		// Clears one flag per list entry before redrawing, which needs isChice to be at least as
		// long as the list.
		for (int i = 0; i < newsClassify.size(); i++) {
			isChice[i] = false;
		}
		notifyDataSetChanged();

	}
}
