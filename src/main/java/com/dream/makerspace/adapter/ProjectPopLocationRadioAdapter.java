/*
 * Backs a list of CreaterSelectType entries in which one row at a time is shown highlighted.
 * setSeclection stores the chosen position in a static field, and getView paints the matching row
 * with a fixed background colour and white text. A row can also be blanked: either the last one
 * while isVisible is false, or the one marked by setRemove, which remove() then deletes from the
 * list. An optional boolean array, passed only through the three-argument constructor, holds
 * per-row checked flags that setInVisible clears and getClassify reads.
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

public class ProjectPopLocationRadioAdapter extends BaseAdapter
{



    private CustomCheckBox classifyCheckBox;

    private Context context;

    public List<CreaterSelectType> newsClassify;

    private boolean[] isChice;

    private TextView item_text;

    boolean isVisible = true;

    public int remove_position = -1;

    /**
     * Static, so the highlighted position is shared by every instance of this adapter; -1 means no
     * row is highlighted.
     */
    public static int clickTemp = -1;

    private boolean firstopen = true;



    String aaa = "0";

    public ProjectPopLocationRadioAdapter(Context context, List<CreaterSelectType> newsClassify)
    {
        this.context = context;
        this.newsClassify = newsClassify;
    }


    public ProjectPopLocationRadioAdapter(Context context, List<CreaterSelectType> newsClassify, boolean[] checkedState)
    {
        this.context = context;
        this.newsClassify = newsClassify;
        this.isChice = checkedState;
    }


    /**
     * Does not call notifyDataSetChanged, so the new highlight shows only after the list is next
     * redrawn.
     */
    public void setSeclection(int position) {
        clickTemp = position;
    }

    @Override
    public int getCount()
    {
        return newsClassify == null ? 0 : newsClassify.size();
    }

    @Override
    public CreaterSelectType getItem(int position)
    {
        // Returns null for an empty list; getCount is 0 then, so getView never asks for that item.
        return newsClassify == null || newsClassify.size() == 0 ? null : newsClassify.get(position);
    }


    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {


        // 自定义控件布局
        View view = LayoutInflater.from(context).inflate(R.layout.item_project_location, null);

        // Each call inflates a fresh row, so text and colours start from the layout defaults and
        // only the highlighted row gets the custom colours.
        item_text = (TextView) view.findViewById(R.id.text_item);
        classifyCheckBox = (CustomCheckBox) view.findViewById(R.id.creater_select_classify_checkbox);

        CreaterSelectType news = getItem(position);
        item_text.setText(news.getListname());


        // With isVisible false the last row keeps its slot but shows no text; for example, with 5
        // items, position 4 is blanked.
        if (!isVisible && (position == -1 + newsClassify.size())) {
            item_text.setText("");
        }
        if (remove_position == position) {
            item_text.setText("");
        }


        if (clickTemp == position) {
            item_text.setBackgroundColor(0xff6fc72f);
            item_text.setTextColor(context.getResources().getColor(R.color.white));
        }

        return view;
    }





    /**
     * 手机已选通道,列如:选中了1.2.3：输出为1,2,3；
     */
    private String getClassify()
    {
        String temp = "";
        // Joins the ids of checked rows with commas: flags {true, false, true} over ids 1, 2, 3
        // build ",1,3", and the substring drops the leading comma to give "1,3". The list must
        // hold at least as many items as there are flags.
        for (int i = 0; i < isChice.length; i++)
        {
            if (isChice[i])
            {
                temp += "," + newsClassify.get(i).getListid().toString();

            }
        }
        // When no flag is set, temp still refers to the empty literal, so the substring step is
        // skipped and "" is returned.
        if (temp != "")
        {
            temp = temp.substring(1, temp.length());
        }

        Log.v("classily", temp);
        return temp;
    }


    public List<CreaterSelectType> getChannnelLst()
    {
        return newsClassify;
    }

    public void addItem(CreaterSelectType channel)
    {
        newsClassify.add(channel);
        notifyDataSetChanged();
    }


    public void setRemove(int position)
    {
        remove_position = position;
        notifyDataSetChanged();
    }

    public void remove()
    {
        // setRemove must have been called first, because with remove_position at -1 this throws;
        // since the argument is an int, removal is by index.
        newsClassify.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }

    /**
     * Swaps the backing list without notifying, so the caller must call notifyDataSetChanged to
     * redraw.
     */
    public void setListDate(List<CreaterSelectType> list)
    {
        newsClassify = list;

    }


    public boolean isVisible()
    {
        return isVisible;
    }


    public void setVisible(boolean visible)
    {
        isVisible = visible;
    }

    public void setInVisible()
    {

        // Requires the three-argument constructor and a flag array at least as long as the list;
        // otherwise isChice is null or the index runs past its end.
        for (int i = 0; i < newsClassify.size(); i++)
        {
            isChice[i] = false;
        }
        notifyDataSetChanged();
    }


}
