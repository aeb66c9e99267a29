/*
 * A single-choice adapter for activity categories: each CreaterSelectType name is one text cell,
 * and the row equal to the static clickTemp is filled with a fixed background and white text.
 * setSeclection only stores the choice, so the caller must refresh the list to show it. setRemove
 * marks a row to blank before remove() deletes it, and setVisible(false) blanks the last row's
 * text. isChice is only set by the three-argument constructor, so setInVisible works only on
 * instances built with an array.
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

/************************************************************
 * 功    能：我要做活动，选择活动类别适配器
 ************************************************************/
public class DemandActivityRadioAdapter extends BaseAdapter {
    private Context context;// 运行上下文
    /**
     * Stored by reference, so addItem and remove change the list the caller passed in.
     */
    public List<CreaterSelectType> newsClassify; // 分类列表
    private boolean[] isChice;//是否被选择
    private TextView item_text;
    /**
     * Static: shared by every instance of this adapter and kept after a screen is closed; -1 means
     * nothing is selected.
     */
    public static int clickTemp = -1;
    boolean isVisible = true;
    /**
     * -1 means no row is waiting to be deleted.
     */
    public int remove_position = -1;
    private CustomCheckBox classifyCheckBox;
    /**
     * 判断是否是第一次点开
     **/
    private boolean firstopen = true;
    String aaa ="0";


    // 初始化，给一些对象赋值
    public DemandActivityRadioAdapter(Context context, List<CreaterSelectType> newsClassify) {
        this.context = context;
        this.newsClassify = newsClassify;

    }

    public DemandActivityRadioAdapter(Context context, List<CreaterSelectType> newsClassify, boolean[] isChice) {
        this.context = context;
        this.newsClassify = newsClassify;
        this.isChice = isChice;

    }

    /**
     * Does not notify; the highlight shows after the caller refreshes the list.
     */
    public void setSeclection(int position) {
        clickTemp = position;
    }


    /***
     * 重写getCount方法
     */
    @Override
    public int getCount() {
        // A null list gives zero rows.
        return (newsClassify == null) ? 0 : newsClassify.size();
    }


    /***
     * 重写getItem方法
     */
    @Override
    public CreaterSelectType getItem(int position) {
        // Returns null for a null or empty list; getView does not expect that case, because
        // getCount is then 0.
        return (newsClassify == null || newsClassify.size() == 0) ? null : newsClassify.get(position);
    }


    /***
     * 重写getItemId方法
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    // 绘制Item的布局
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated for each position and convertView is ignored, so non-selected
        // rows need no colour reset.
        View view = LayoutInflater.from(context).inflate(R.layout.item_demand_activity, null);
        item_text = (TextView) view.findViewById(R.id.text_item);
        classifyCheckBox = (CustomCheckBox) view.findViewById(R.id.creater_select_classify_checkbox);
        CreaterSelectType news = getItem(position);
        item_text.setText(news.getListname());
        // 不可见时最后一个item不显示文字
        if (!isVisible && (position == -1 + newsClassify.size())) {
            item_text.setText("");

        }
        // The pending removal row stays in place with empty text until remove() runs.
        if (remove_position == position) {
            item_text.setText("");
        }

        // 是否是点击过
        if (clickTemp == position){
            item_text.setBackgroundColor(0xFF3CC5EA);
            item_text.setTextColor(context.getResources().getColor(R.color.white));
        }

        return view;
    }

    private String getClassify() {
        String temp = "";
        // Builds e.g. ",3,8" from checked ids 3 and 8, then cuts the first character to return
        // "3,8"; with nothing checked it returns the empty string.
        for (int i = 0; i < isChice.length; i++) {
            if (isChice[i]){
                temp += ("," + newsClassify.get(i).getListid().toString());
            }
        }
        if (temp != "")
            temp = temp.substring(1, temp.length());
        Log.v("classily", temp);
        return temp;
    }



    /**
     * 获取频道列表
     *
     * @return
     */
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

    /**
     * 设置删除的position
     */
    public void setRemove(int position) {
        // The refresh right away blanks the marked row's text.
        remove_position = position;
        notifyDataSetChanged();
    }

    /**
     * 删除频道列表
     */
    public void remove() {
        // Uses the int index overload of List.remove, so remove_position must be a valid index set
        // through setRemove.
        newsClassify.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }

    /**
     * 设置频道列表
     */
    public void setListDate(List<CreaterSelectType> list) {
        // Swaps the reference only; call notifyDataSetChanged afterwards to redraw.
        newsClassify = list;
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * 设置删除状态
     *
     * @param isVisible
     */
    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    /***
     * 设置清空所有选择
     */
    public void setInVisible() {
        // Indexes isChice up to the list size, so that array must exist and be at least as long as
        // the list.
        for (int i = 0; i < newsClassify.size(); i++) {
            isChice[i] = false;
        }
        notifyDataSetChanged();
    }

}
