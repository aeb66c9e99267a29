/*
 * Lists selectable city names for a grid or list view and marks one clicked position with a
 * pressed background and blue text. The backing list can be added to, swapped, or shortened
 * through a two-step removal: setRemove blanks the chosen row's text, and remove then deletes that
 * index and resets the marker. A hidden flag can blank the last row. The clicked position is kept
 * in a static field, so every instance shares one selection.
 */
package com.dream.makerspace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.bean.CreaterSelectType;

import java.util.List;

public class CreaterCityAdapter extends BaseAdapter {
    /** 是否可见 */   
    boolean isVisible = true;
    /** 要删除的position */
    public int remove_position = -1;
    public List<CreaterSelectType> newsClassify;
    private Context context;
	private TextView item_text;
    /** 点击的位置 */
    public static int clickTemp = -1;

    public CreaterCityAdapter(Context context, List<CreaterSelectType> newsClassify) {
        this.context = context;
        this.newsClassify = newsClassify;
    }
    
    /**
	 * 设置选中的position
	 * 
	 * @param position
	 */
	public void setSeclection(int position) {
		clickTemp = position;
	}
 
    @Override
    public int getCount() {
        // A null list yields zero rows.
        return newsClassify == null ? 0 : newsClassify.size();
    }

    @Override
    public CreaterSelectType getItem(int position) {
        // Null for an empty or null list, in which case getView would fail on the name lookup.
        if (newsClassify != null && newsClassify.size() != 0) {
            return newsClassify.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override

    @SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh view on every call instead of reusing convertView, so earlier highlight
        // styling never carries over.
        View view = LayoutInflater.from(context).inflate(R.layout.creater_city_item, null);
        item_text = (TextView) view.findViewById(R.id.text_item);
        CreaterSelectType news = getItem(position);
        item_text.setText(news.getListname());
        if ((!isVisible) && (position == newsClassify.size() - 1)) {
        	
            item_text.setText("");
        }
        if (remove_position == position) {
        	item_text.setText("");
        }
        if (clickTemp == position) {
        	item_text.setBackgroundResource(R.drawable.creater_city_press);
        	item_text.setTextColor(0xff5379ab);
		}
        return view;
    }

    /** 获取频道列表 */
    public List<CreaterSelectType> getChannnelLst() {
        return newsClassify;
    }

    /**
     * 添加频道列表
     */
	public void addItem(CreaterSelectType channel) {
        newsClassify.add(channel);
        notifyDataSetChanged();
    }

    /** 设置删除的position */
    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    /** 删除频道列表 */
    public void remove() {
    	// Requires setRemove to have stored a valid index first; with the default -1, List.remove
    	// throws IndexOutOfBoundsException.
    	newsClassify.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }

    /** 设置频道列表 */
	public void setListDate(List<CreaterSelectType> list) {
    	// Does not call notifyDataSetChanged, so the caller must refresh the view.
    	newsClassify = list;
    }

    /** 获取是否可见 */
    public boolean isVisible() {
        return isVisible;
    }

    /** 设置是否可见 */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
