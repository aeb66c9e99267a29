/*
 * Backs a list of CreaterSelectType entries with one highlighted row: setSeclection writes the
 * chosen position to a static field, and getView gives that row white text on a rounded drawable
 * background. A row is blanked when it is the last one and isVisible is false, or when setRemove
 * has marked it; remove() then deletes the marked entry and resets the mark. The per-row boolean
 * flags exist only when the three-argument constructor is used, and setInVisible clears them.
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

public class RadioAdapter extends BaseAdapter
{



	private CustomCheckBox classifyCheckBox;

	private Context context;

	public List<CreaterSelectType> newsClassify;

	private boolean[] isChice;

	private TextView item_text;

	boolean isVisible = true;

	public int remove_position = -1;

	/**
	 * Static, so all RadioAdapter instances share one selection; -1 leaves every row
	 * unhighlighted.
	 */
	public static int clickTemp = -1;

	private boolean firstopen = true;

	String aaa = "0";

	public RadioAdapter(Context context, List<CreaterSelectType> newsClassify)
	{
		this.context = context;
		this.newsClassify = newsClassify;
	}


	public RadioAdapter(Context context, List<CreaterSelectType> newsClassify, boolean[] checkedState)
	{
		this.context = context;
		this.newsClassify = newsClassify;
		this.isChice = checkedState;
	}


	/**
	 * Only stores the position; the list shows it after the next redraw, such as one triggered by
	 * notifyDataSetChanged.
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
		// Returns null for an empty or missing list, a case getView never reaches because getCount
		// is 0 then.
		return newsClassify == null || newsClassify.size() == 0 ? null : newsClassify.get(position);
	}


	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		// 自定义控件布局
		View view = LayoutInflater.from(context).inflate(R.layout.radio_item, null);

		// A new row is inflated on each call, so the highlight styling set below reaches only the
		// row at the selected position.
		item_text = (TextView) view.findViewById(R.id.text_item);
		classifyCheckBox = (CustomCheckBox) view.findViewById(R.id.creater_select_classify_checkbox);

		CreaterSelectType news = getItem(position);
		item_text.setText(news.getListname());

        if (!isVisible && (position == -1 + newsClassify.size())) {
            item_text.setText("");
        }
        // Blanking keeps the row in place, so the list length stays the same until remove() is
        // called.
        if (remove_position == position) {
            item_text.setText("");
        }


        if (clickTemp == position) {
            item_text.setTextColor(0xffffffff);
            item_text.setBackgroundResource(R.drawable.shape_blue_fillet_corners_bg);
        }

        return view;
	}


	/**
	 * 手机已选通道,列如:选中了1.2.3：输出为1,2,3；
	 */
	private String getClassify()
	{

		String temp = "";
		// Builds a comma list of the ids whose flags are set: flags {false, true, true} over ids
		// 4, 5, 6 give ",5,6" and then "5,6". The list must hold at least as many items as there
		// are flags.
		for (int i = 0; i < isChice.length; i++)
		{
			if (isChice[i])
			{
				temp += "," + newsClassify.get(i).getListid().toString();

			}
		}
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
		// With remove_position still -1 this throws, so setRemove must run first; the int argument
		// selects removal by index.
		newsClassify.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	/**
	 * The adapter is not notified here; call notifyDataSetChanged afterwards to redraw.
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

		// Loops up to the list size while indexing isChice, so the flag array must exist and be at
		// least that long.
		for (int i = 0; i < newsClassify.size(); i++)
		{
			isChice[i] = false;
		}
		notifyDataSetChanged();
	}


}
