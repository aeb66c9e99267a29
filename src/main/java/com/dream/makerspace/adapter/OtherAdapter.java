/*
 * Feeds a list of CreaterSelectType items to an adapter view as text cells, each showing the
 * item's list name. A position marked with setRemove shows blank until remove() takes it out of
 * the list, and while isVisible is false the last cell also shows blank. The selected position is
 * kept in a static field, so all instances share it and each one highlights that position.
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

public class OtherAdapter extends BaseAdapter {

    private Context context;
    public List<CreaterSelectType> newsClassify;
    boolean isVisible = true;
    /**
     * -1 means no removal is pending.
     */
    public int remove_position = -1;
    private TextView item_text;

    public OtherAdapter(Context context, List<CreaterSelectType> otherChannelLst) {
        this.context = context;
        this.newsClassify = otherChannelLst;
    }
    public static int clickTemp=-1;
    /**
     * 设置选中的position
     */
    public void setSeclection(int position) {
        clickTemp = position;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is never reused, so no earlier
        // highlight or blank text carries over.
        View view = LayoutInflater.from(context).inflate(R.layout.creater_classify_item, null);
        item_text = (TextView) view.findViewById(R.id.text_item);
        final CreaterSelectType news = getItem(position);
        item_text.setText(news.getListname());
        
        if (!isVisible && (position == newsClassify.size() - 1)) {
            item_text.setText("");
        }
        if(remove_position == position) {
            item_text.setText("");
        }
       // The selected cell gets the ARGB background 0xFFFF8B91; other cells keep the layout's own
       // background.
       if(clickTemp == position){
          item_text.setBackgroundColor(0xFFFF8B91);
       }
        return view;
    }

    /** 获取频道列表 */
    public List<CreaterSelectType> getChannnelLst() {
        return newsClassify;
    }

    /** 添加频道列表 */
    public void addItem(CreaterSelectType channel) {
        newsClassify.add(channel);
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }
    /**
     * setRemove must run first, because with remove_position at -1 the list's remove call throws
     * IndexOutOfBoundsException.
     */
    public void remove() {
        newsClassify.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }
    /**
     * Swaps the list without calling notifyDataSetChanged, so callers must notify before the view
     * refreshes.
     */
    public void setListDate(List<CreaterSelectType> list) {
       this.newsClassify = list;
    }
    public boolean isVisible() {
        return isVisible;
    }
    
    public void setVisible(boolean visible) {
        isVisible = visible;
    }

}
