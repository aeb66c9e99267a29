/*
 * Backs a list of selectable types where each row can be toggled on and off independently. The
 * selection is kept in the static isChice array, indexed by row position, so outside code can read
 * it. setSeclection flips one flag and redraws. getView inflates a fresh row on each call and
 * shows selected rows with white text on the pressed background. A row's text is blanked while it
 * is marked by setRemove; remove then deletes it. When isVisible is false, the last row's text is
 * blanked too.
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
import com.dream.makerspace.bean.BecomeCreaterSelectType;

import java.util.Arrays;
import java.util.List;

public class BecomeCreaterMultiAdapter extends BaseAdapter {

    private Context context;
    public List<BecomeCreaterSelectType> newsClassify;
    public static int clickTemp = -1;
    /**
     * Static, so building any adapter replaces the array for every instance. Its length is set
     * once; addItem grows it when the list outgrows it, setListDate never resizes it.
     */
    public static boolean[] isChice;// 供外面获取是否选中的值

    private TextView item_text;

    boolean isVisible = true;
    private ImageView icon_new;

    /**
     * -1 means no row is pending removal. setRemove stores a position so getView blanks that row's
     * text, and remove deletes it and resets this to -1.
     */
    public int remove_position = -1;

    public BecomeCreaterMultiAdapter(Context context,
                                     List<BecomeCreaterSelectType> producePeopleGroup) {
        this.context = context;
        this.newsClassify = producePeopleGroup;

        // Starts with one false flag per item, so 5 items give 5 unselected rows.
        isChice = new boolean[producePeopleGroup.size()];
    }

    public BecomeCreaterMultiAdapter(Context context,
                                     List<BecomeCreaterSelectType> producePeopleGroup, boolean[] check) {
        this.context = context;
        this.newsClassify = producePeopleGroup;
        // The caller's array becomes the shared selection state; getView indexes it by position,
        // so it needs at least one entry per item.
        isChice = check;
    }

    public void setSeclection(int position) {
        // Flips the flag, so calling this twice on position 2 leaves that row unselected again.
        isChice[position] = !isChice[position];
        this.notifyDataSetChanged();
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
        // A new row is inflated on each call and convertView is ignored, so every row starts from
        // the layout's default colours and background.
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_become_creater_gangwei, null);

        item_text = (TextView) view.findViewById(R.id.text_item);
        icon_new = (ImageView) view.findViewById(R.id.icon_new);

        BecomeCreaterSelectType news = getItem(position);
        item_text.setText(news.getListname());

        // When hidden, the last row keeps its background but shows no text.
        if (!isVisible && (position == getCount() - 1)) {

            item_text.setText("");
        }
        if (remove_position == position) {

            item_text.setText("");
        }

        // Unselected rows only get the normal background; their text colour is whatever the fresh
        // layout sets.
        if (isChice[position]) {
            item_text.setTextColor(context.getResources().getColor(
                    R.color.white));
            item_text
                    .setBackgroundResource(R.drawable.icon_button_pre);
        } else {
            item_text
                    .setBackgroundResource(R.drawable.icon_button_nor);
        }
        return view;
    }

    /**
     * Joins the ids of selected items with commas. With items 0 and 2 selected and ids 7 and 9,
     * the loop builds ",7,9" and the leading comma is cut to give "7,9"; with nothing selected the
     * result is "".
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

        return temp;
    }

    public List<BecomeCreaterSelectType> getChannnelLst() {
        return newsClassify;
    }

    public void addItem(BecomeCreaterSelectType channel) {
        newsClassify.add(channel);
        if (isChice.length < newsClassify.size()) {
            // Arrays.copyOf pads new slots with false, so a list growing from 3 to 4 items gets a
            // 4-entry array whose last item starts unselected.
            isChice = Arrays.copyOf(isChice, newsClassify.size());
        }
        this.notifyDataSetChanged();
    }

    public void setRemove(int position) {
        remove_position = position;
        this.notifyDataSetChanged();
    }

    public void remove() {
        // Call setRemove with a valid position first; while remove_position is still -1,
        // List.remove(-1) throws.
        newsClassify.remove(remove_position);
        remove_position = -1;
        this.notifyDataSetChanged();
    }

    public void setListDate(List<BecomeCreaterSelectType> list) {
        // Does not call notifyDataSetChanged, so the list on screen only changes at the next
        // notify.
        newsClassify = list;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        // Only affects the last row's text, and only once something else triggers a redraw.
        this.isVisible = visible;
    }

    public void setInVisible() {

        // Clears flags only up to the list's size, then redraws so every row shows unselected.
        for (int i = 0; i < newsClassify.size(); i++) {
            isChice[i] = false;
        }

        this.notifyDataSetChanged();
    }

}
