/*
 * Turns a list of ShopsNewDetailPlace entries into text labels using getListname, with display
 * states layered on top. clickTemp highlights one position, remove_position blanks one label until
 * remove() deletes that entry, and isVisible set to false blanks the last label. addItem,
 * setRemove and remove call notifyDataSetChanged. setSeclection, setListDate and setVisible only
 * change state, which shows on the next redraw.
 */
package com.dream.makerspace.shops;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.makerspace.R;

import java.util.List;

public class WordWrapViewAdapter extends BaseAdapter {
	private Context context;
	private TextView item_text;
	public List<ShopsNewDetailPlace> newsClassify;
	boolean isVisible = true;
	/**
	 * This is static, so every adapter instance shares one highlighted position. -1 highlights
	 * none.
	 */
	public static int clickTemp = -1;

	public WordWrapViewAdapter(Context context, List<ShopsNewDetailPlace> newsClassify) {
		this.context = context;
		this.newsClassify = newsClassify;
	}

	public void setSeclection(int position) {
		clickTemp = position;
	}

	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row.
		return newsClassify == null ? 0 : newsClassify.size();
	}

	public ShopsNewDetailPlace getItem(int position) {
		return newsClassify == null || newsClassify.size() == 0 ? null : newsClassify.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	/** 记录需要删除的频道 */
	public int remove_position = -1;
	
	@SuppressLint("ResourceAsColor") public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh layout is inflated on every call instead of reusing convertView. A highlight or
		// blank text therefore never carries over to another row.
		View view = LayoutInflater.from(context).inflate(R.layout.item_product_type, null);
		item_text = (TextView) view.findViewById(R.id.text_item);
		ShopsNewDetailPlace news = getItem(position);
		item_text.setText(news.getListname());

		/** 不可见时清空最后一项的文字 */
		if (!isVisible && (position == -1 + newsClassify.size())) {
			item_text.setText("");
		}
		if (remove_position == position) {
			item_text.setText("");
		}
		if (clickTemp == position) {
			item_text.setBackgroundResource(R.drawable.product_type_press);
			item_text.setTextColor(context.getResources().getColor(R.color.white));
			item_text.setTextColor(0xffffffff);
		}
		return view;
	}

	/**
	 * 获取频道列表
	 * 
	 * @return
	 */
	public List<ShopsNewDetailPlace> getChannnelLst() {
		return newsClassify;
	}

	/**
	 * 添加频道列表
	 */
	public void addItem(ShopsNewDetailPlace channel) {
		newsClassify.add(channel);
		notifyDataSetChanged();
	}

	/**
	 * 设置删除的position
	 * 
	 * @param position
	 */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/**
	 * 删除频道列表
	 */
	public void remove() {
		// This needs setRemove to have marked a valid position first. Afterwards the mark goes
		// back to -1, so no label stays blank.
		newsClassify.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	/**
	 * 设置频道列表
	 */
	public void setListDate(List<ShopsNewDetailPlace> list) {
		// The list is replaced without notifyDataSetChanged, so the caller has to trigger the
		// redraw.
		newsClassify = list;
	}

	/**
	 * 获取是否可见
	 */
	public boolean isVisible() {
		return isVisible;
	}

	/**
	 * 设置是否可见
	 */
	public void setVisible(boolean visible) {
		isVisible = visible;
	}
}
