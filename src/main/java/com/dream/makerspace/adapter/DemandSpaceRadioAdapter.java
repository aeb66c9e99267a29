/*
 * Shows one text row per CreaterSelectType in a list view, with an orange background and white
 * text on the row stored by setSeclection. setVisible(false) hides the last entry's text,
 * setRemove blanks a marked row and remove deletes it. addItem appends an entry and redraws.
 * clickTemp is static, so all instances of this adapter share one selection.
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

public class DemandSpaceRadioAdapter extends BaseAdapter {
	private Context context;

	public List<CreaterSelectType> newsClassify;
	/**
	 * Per-row checked flags, matched to newsClassify by index; only the three-argument constructor
	 * sets this array.
	 */
	private boolean isChice[];
	// 展示该项目
	boolean isVisible = true;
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

	public DemandSpaceRadioAdapter(Context context,
			List<CreaterSelectType> newsList) {
		this.context = context;
		this.newsClassify = newsList;
	}

	public DemandSpaceRadioAdapter(Context context,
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
		// Each call inflates a fresh row and ignores convertView, so only the clickTemp row ends
		// up with the highlight colours.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_demand_space, null);
		item_text = (TextView) convertView.findViewById(R.id.text_item);
		classifyCheckBox = (CustomCheckBox) convertView
				.findViewById(R.id.creater_select_classify_checkbox);
		CreaterSelectType news = (CreaterSelectType) getItem(position);
		item_text.setText(news.getListname());
		// With isVisible false the last entry keeps its row but shows no text.
		if (!isVisible && position == newsClassify.size() - 1) {
			item_text.setText("");
		}
		if (remove_position == position) {
			item_text.setText("");
		}
		if (DemandSpaceRadioAdapter.clickTemp == position) {
			item_text.setBackgroundColor(0xFFFFB032);
			item_text.setTextColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	// 获得频道分类字符串
	private String getClassify() {
		String temp = "";
		// Collects the ids of checked entries as a comma-separated string, e.g. flags
		// {false,true,true} with ids 2,4,9 give ",4,9" and then "4,9" after the leading comma is
		// cut.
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
		// Swaps the backing list without calling notifyDataSetChanged, so the view changes only
		// when the caller refreshes it.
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
		// Clears one flag per list entry, so isChice must be at least as long as newsClassify.
		for (int i = 0; i < newsClassify.size(); i++) {
			isChice[i] = false;
		}
		notifyDataSetChanged();

	}
}
