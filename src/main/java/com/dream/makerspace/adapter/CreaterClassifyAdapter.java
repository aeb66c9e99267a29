/*
 * An adapter that draws each CreaterSelectType as one text cell and highlights the single row
 * whose position matches the static clickTemp. The caller picks a row with setSeclection and then
 * must refresh the list itself. setRemove blanks a row's text until remove() deletes it, and
 * setVisible(false) blanks the last row. The selection array used by setInVisible and getClassify
 * is only set by the three-argument constructor, so call those only on instances built that way.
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
 * Description : 我要做创客，选择分类适配器
 *
 */
public class CreaterClassifyAdapter extends BaseAdapter {
    private Context context;// 运行上下文
    /**
     * The caller's list is kept by reference, so addItem and remove also change the caller's list.
     */
    public List<CreaterSelectType> newsClassify; // 分类列表
    private boolean[] isChice;//是否被选择
    private TextView item_text;
    /**
     * Static, so every instance of this class and every screen that uses it share one selected
     * position until it is set again; -1 selects no row.
     */
    public static int clickTemp = -1;
    /**
     * When false, getView blanks the text of the last position.
     */
    boolean isVisible = true;
    /**
     * Index that getView shows with empty text and that remove() deletes; -1 means no pending
     * removal.
     */
    public int remove_position = -1;
    private CustomCheckBox classifyCheckBox;
    /**
     * 判断是否是第一次点开
     **/
    private boolean firstopen = true;
    String aaa ="0";


    // 初始化，给一些对象赋值
    public CreaterClassifyAdapter(Context context, List<CreaterSelectType> newsClassify) {
        this.context = context;
        this.newsClassify = newsClassify;

    }

    public CreaterClassifyAdapter(Context context, List<CreaterSelectType> newsClassify, boolean[] isChice) {
        this.context = context;
        this.newsClassify = newsClassify;
        this.isChice = isChice;

    }

    /**
     * Only records the position and does not call notifyDataSetChanged, so the highlight appears
     * after the next refresh.
     */
    public void setSeclection(int position) {
        clickTemp = position;
    }


    /***
     * 重写getCount方法
     */
    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for any row.
        return (newsClassify == null) ? 0 : newsClassify.size();
    }


    /***
     * 重写getItem方法
     */
    @Override
    public CreaterSelectType getItem(int position) {
        // Returns null only when the list is null or empty; otherwise a position out of range
        // fails inside List.get.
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
        // A new row is inflated on every call and convertView is not reused, so each row starts
        // from the layout's default colours; item_text and classifyCheckBox end up pointing at the
        // last row built.
        View view = LayoutInflater.from(context).inflate(R.layout.creater_classify_item, null);
        item_text = (TextView) view.findViewById(R.id.text_item);
        classifyCheckBox = (CustomCheckBox) view.findViewById(R.id.creater_select_classify_checkbox);
        CreaterSelectType news = getItem(position);
        item_text.setText(news.getListname());
        // 不可见时最后一个item不显示文字
        if (!isVisible && (position == -1 + newsClassify.size())) {
            item_text.setText("");
        }
        // Blanking the text keeps the cell's place in the list while the removal is pending.
        if (remove_position == position) {
            item_text.setText("");
        }

        // 是否是点击过
        if (clickTemp == position){
            item_text.setTextColor(0xFFffffff);
            item_text.setBackgroundColor(0xFFFF8B91);
        }

        return view;
    }

    private String getClassify() {
        String temp = "";
        // Adds ",id" for each checked index, e.g. checked 0 and 2 with ids 5 and 9 give ",5,9";
        // the substring below drops the leading comma to give "5,9".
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
        // Marks the row, then refreshes so its text disappears before remove() is called.
        remove_position = position;
        notifyDataSetChanged();
    }

    /**
     * 删除频道列表
     */
    public void remove() {
        // remove_position is an int, so this is List.remove(int index); setRemove must be called
        // first with a valid index, because -1 would be out of range.
        newsClassify.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }

    /**
     * 设置频道列表
     */
    public void setListDate(List<CreaterSelectType> list) {
        // Replaces the list reference without notifying, so call notifyDataSetChanged afterwards.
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
        // The loop runs to the list size, so isChice must be at least that long.
        for (int i = 0; i < newsClassify.size(); i++) {
            isChice[i] = false;
        }
        notifyDataSetChanged();
    }

}
