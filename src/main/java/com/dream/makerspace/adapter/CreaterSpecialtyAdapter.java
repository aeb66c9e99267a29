/*
 * An adapter for picking several specialties: each row's checked state lives in a boolean array
 * kept parallel to the list. setSeclection flips one entry and redraws. Every getView call
 * rebuilds the comma-joined ids of the checked rows and writes them into the static
 * MakerActivity.SDui, so that field follows the selection after each redraw. addItem keeps the
 * array at least as long as the list. setRemove/remove and setVisible blank or delete rows the
 * same way as in the classify adapter.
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
import com.dream.makerspace.maker.MakerActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Description : 我要做创客，选择特长适配器
 *
 */
public class CreaterSpecialtyAdapter extends BaseAdapter {

    private Context context;// 运行上下文
    /**
     * Held by reference; the array index i describes the element at list index i.
     */
    public List<CreaterSelectType> newsClassify; // 频道列表
    private TextView item_text;
    private ImageView icon_new;
    /**
     * Static and shared by all instances, but this class never reads it; the selection lives in
     * isChice.
     */
    public static int clickTemp = -1;
    boolean isVisible = true;
    public int remove_position = -1;
    /**
     * One flag per list position; true means that row is checked.
     */
    private boolean[] isChice;

    /**
     * @param context
     * @param newsClassify 频道列表
     */
    public CreaterSpecialtyAdapter(Context context, List<CreaterSelectType> newsClassify) {
        this.context = context;
        this.newsClassify = newsClassify;
        // The array is sized here, and addItem extends it when the list grows.
        isChice = new boolean[newsClassify.size()];
        for (int i = 0; i < newsClassify.size(); i++) {
            isChice[i] = false;
        }
    }

    /**
     * The array passed in is used as given, so it must be at least as long as the list, or getView
     * will index past its end.
     */
    public CreaterSpecialtyAdapter(Context context, List<CreaterSelectType> newsClassify, boolean[] isChice) {
        this.context = context;
        this.newsClassify = newsClassify;
        this.isChice = isChice;

    }

    public void setSeclection(int position) {
        // Flips the flag, e.g. false becomes true, and refreshes so getView redraws the mark and
        // updates MakerActivity.SDui.
        this.isChice[position] = !isChice[position];
        this.notifyDataSetChanged();
    }


    /***
     * 获取频道列表的数量
     */
    @Override
    public int getCount() {
        return (newsClassify == null) ? 0 : newsClassify.size();
    }

    /***
     * 获取频道
     */
    @Override
    public CreaterSelectType getItem(int position) {
        return (newsClassify == null || newsClassify.size() == 0) ? null : newsClassify.get(position);

    }

    /***
     * 以位置作为id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /***
     * 绘制Item的布局
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are always inflated fresh, so unchecked rows keep the layout's default icon
        // background without an explicit reset.
        View view = LayoutInflater.from(context).inflate(
                R.layout.creater_specialty_item, null);
        item_text = (TextView) view.findViewById(R.id.text_item);
        icon_new = (ImageView) view.findViewById(R.id.icon_new);

        CreaterSelectType news = getItem(position);
        item_text.setText(news.getListname());

        // isVisible false blanks the last position; remove_position blanks the row waiting for
        // remove().
        if (!isVisible && (position == -1 + newsClassify.size())) {
            item_text.setText("");
        }
        if (remove_position == position) {
            item_text.setText("");
        }

        // Both branches update MakerActivity.SDui, so it is rewritten whether this row is checked
        // or not; only the icon depends on the flag.
        if (isChice[position]){
            icon_new.setBackgroundResource(R.drawable.checkbox_pressed);
            MakerActivity.SDui=getClassify();
        }else{
            MakerActivity.SDui=getClassify();
        }

        return view;
    }

    private String getClassify() {
        String temp = "";
        // Joins the ids of checked rows: flags true at 1 and 3 with ids 4 and 7 produce ",4,7",
        // and the substring step trims this to "4,7".
        for (int i = 0; i < isChice.length; i++) {
            if (isChice[i]){
                temp += ("," + newsClassify.get(i).getListid().toString());
            }
        }
        if (temp != "")
            temp = temp.substring(1, temp.length());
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
        // Arrays.copyOf pads with false, so an added item starts unchecked and the array matches
        // the list size again.
        if (isChice.length < newsClassify.size()) {
            isChice = Arrays.copyOf(isChice, newsClassify.size());
        }
        notifyDataSetChanged();
    }

    /**
     * 设置删除的position
     */
    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    /**
     * 删除频道列表
     */
    public void remove() {
        // List.remove(int) shifts later items down, but isChice is not shifted, so flags after the
        // removed index now sit beside different items.
        newsClassify.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }

    /**
     * 设置频道列表
     */
    public void setListDate(List<CreaterSelectType> list) {
        // Neither the list nor isChice is resized here, and there is no refresh; the caller must
        // keep the array at least as long as the new list.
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
        // Clears every flag and refreshes; the next getView run then writes an empty string to
        // MakerActivity.SDui.
        for (int i = 0; i < newsClassify.size(); i++) {
            isChice[i] = false;
        }
        notifyDataSetChanged();
    }

}
