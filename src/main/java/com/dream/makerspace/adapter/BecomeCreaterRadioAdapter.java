/*
 * Backs a single-choice list of types. The chosen position is held in the static clickTemp, and
 * getView paints that row with white text on a blue rounded background. setSeclection only records
 * the position, so the caller must call notifyDataSetChanged to move the highlight. Each row is
 * inflated fresh, so a row that is no longer chosen goes back to the layout's look without an
 * explicit reset. A row's text is blanked while it is marked by setRemove or, when isVisible is
 * false, if it is the last row.
 */
package com.dream.makerspace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.bean.BecomeCreaterSelectType;
import com.dream.makerspace.views.CustomCheckBox;

import java.util.List;

public class BecomeCreaterRadioAdapter extends BaseAdapter {

    private Context context;
    public List<BecomeCreaterSelectType> newsClassify;
    /**
     * Static, so a choice made through one instance is highlighted in every instance; -1
     * highlights no row.
     */
    public static int clickTemp = -1;
    private TextView item_text;
    boolean isVisible = true;
    public int remove_position = -1;
    private CustomCheckBox classifyCheckBox;
    private boolean firstopen = true;

    /**
     * Only the three-argument constructor assigns this, and getClassify and setInVisible both read
     * it.
     */
    private boolean[] isChice;
    String aaa = "0";

    public BecomeCreaterRadioAdapter(Context context,
                                     List<BecomeCreaterSelectType> producePeopleGroup) {
        this.context = context;
        this.newsClassify = producePeopleGroup;
    }

    public BecomeCreaterRadioAdapter(Context context,
                                     List<BecomeCreaterSelectType> producePeopleGroup, boolean[] check) {
        this.context = context;
        this.newsClassify = producePeopleGroup;

        isChice = check;
    }

    public void setSeclection(int position) {
        // No redraw is triggered here; the new highlight appears on the next notifyDataSetChanged.
        clickTemp = position;
    }

    public int getCount() {
        return (newsClassify == null) ? 0 : newsClassify.size();
    }

    public BecomeCreaterSelectType getItem(int position) {
        if (newsClassify == null || newsClassify.size() == 0) {

            return null;
        }
        return newsClassify.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Inflating on each call means only the current clickTemp row ends up styled; all other
        // rows keep layout defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.radio_item, null);

        item_text = (TextView) view.findViewById(R.id.text_item);

        classifyCheckBox = (CustomCheckBox) view.findViewById(R.id.creater_select_classify_checkbox);

        BecomeCreaterSelectType news = getItem(position);
        item_text.setText(news.getListname());

        // When hidden, the last row keeps its row but shows no text.
        if (!isVisible && (position == getCount() - 1)) {
            item_text.setText("");
        }
        if (remove_position == position) {
            item_text.setText("");
        }


        // Only the row equal to clickTemp is restyled; with clickTemp at -1 no row matches.
        if (clickTemp == position) {

            item_text.setTextColor(Color.WHITE);
            item_text.setBackgroundResource(R.drawable.shape_blue_fillet_corners_bg);
        }

        return view;
    }

    /**
     * Builds a comma-joined id list from the isChice flags. Flags set at 0 and 2 with ids 7 and 9
     * give ",7,9", trimmed to "7,9"; no flags give "".
     */
    private String getClassify() {

        String temp = "";
        for (int i = 0; i < isChice.length; i++) {
            if (isChice[i]) {
                temp += "," + newsClassify.get(i).getListid().toString();
            }
        }

        if (temp != "") {
            temp = temp.substring(1, temp.length());
        }

        // Logs the joined ids at verbose level under the tag "classily".
        Log.v("classily", temp);
        return temp;
    }

    public List<BecomeCreaterSelectType> getChannnelLst() {
        return newsClassify;
    }

    public void addItem(BecomeCreaterSelectType channel) {
        // isChice is not resized here, so it keeps its length while the list grows.
        newsClassify.add(channel);
        this.notifyDataSetChanged();
    }

    public void setRemove(int position) {
        remove_position = position;
        this.notifyDataSetChanged();
    }

    public void remove() {
        // Needs a prior setRemove with a valid position; List.remove(-1) throws.
        newsClassify.remove(remove_position);
        remove_position = -1;
        this.notifyDataSetChanged();
    }

    public void setListDate(List<BecomeCreaterSelectType> list) {
        newsClassify = list;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }

    public void setInVisible() {
        // The loop runs to the list's size, so isChice must hold at least that many entries.
        for (int i = 0; i < newsClassify.size(); i++) {
            isChice[i] = false;
        }

        this.notifyDataSetChanged();
    }

}
