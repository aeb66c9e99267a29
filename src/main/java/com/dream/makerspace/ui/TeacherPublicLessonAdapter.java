/*
 * Turns a list of lesson records, each a map with upper-case string keys, into rows of a list
 * widget. getView inflates the row layout only when no recycled view is given, and keeps the row's
 * child views in a holder stored as the view's tag. It then fills the text and image views from
 * the map at that position and wires the sign-up button, so a tap calls the registered Callback2
 * with the row index. The callback is only read when a tap happens, so it has to be set before
 * users can tap.
 */
package com.dream.makerspace.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TeacherPublicLessonAdapter extends BaseAdapter {
    /**
     * Receives sign-up taps from every row; stays null until setOnClickListener2 is called.
     */
    private Callback2 mCallback2;
    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy, so both
     * share the same data.
     */
    private List<Map<String, Object>> public_lesson_list = new ArrayList<Map<String, Object>>();
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * These fields hold only the values of the row bound most recently; each getView call
     * overwrites them.
     */
    private String mpublic_lesson_name;
    private String mpublic_lesson_num;
    private String mpublic_lesson_time;
    private String mpublic_lesson_hour;
    private String mpublic_lesson_address;
    private String mpublic_lesson_people;
    private String mpublic_lesson_dollar_num;
    private String mpublic_lesson_info_img;
    private String classId;

    DisplayImageOptions options;

    public TeacherPublicLessonAdapter(Context context, List<Map<String, Object>> list){
        this.context = context;
        this.public_lesson_list = list;

        // A rounding radius of 0 keeps corners square; memory and disc caching let rows scrolled
        // back into view reuse images already loaded.
        options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0, false)).cacheInMemory().cacheOnDisc().build();

    }

    public void setOnClickListener2(Callback2 listener) {
        mCallback2 = listener;
    }

    @Override
    public int getCount() {
        return public_lesson_list.size();
    }

    @Override
    public Object getItem(int position) {
        return public_lesson_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This fresh holder is only used for a newly inflated view; a recycled view brings back
        // its own holder from the tag.
        viewHolder holder = new viewHolder();
        if (convertView == null) {
            mLayoutInflater = LayoutInflater.from(context);
            convertView = mLayoutInflater.inflate(R.layout.investor_teacher_publiclesson_list_layout, null);

            holder.public_lesson_name = (TextView) convertView.findViewById(R.id.public_lesson_name);
            holder.public_lesson_num = (TextView) convertView.findViewById(R.id.public_lesson_num);
            holder.public_lesson_time = (TextView) convertView.findViewById(R.id.public_lesson_time);
            holder.public_lesson_address = (TextView) convertView.findViewById(R.id.public_lesson_address);
            holder.public_lesson_people = (TextView) convertView.findViewById(R.id.public_lesson_people);
            holder.public_lesson_dollar_num = (TextView) convertView.findViewById(R.id.public_lesson_dollar_num);
            holder.public_lesson_info_img = (ImageView) convertView.findViewById(R.id.public_lesson_info_img);
            holder.public_lesson_sign_up = (TextView) convertView.findViewById(R.id.public_lesson_sign_up);


            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        if (public_lesson_list != null) {
            // Every key read below must be present with a non-null value, or toString throws; each
            // value is trimmed before display.
            mpublic_lesson_name = public_lesson_list.get(position).get("TEACHCLASSNAME").toString().trim();
            mpublic_lesson_num = public_lesson_list.get(position).get("TEACHCLASSNUM").toString().trim();
            mpublic_lesson_time = public_lesson_list.get(position).get("TEACHCLASSTIME").toString().trim();
            mpublic_lesson_hour = public_lesson_list.get(position).get("TEACHCLASSLENGTH").toString().trim();
            mpublic_lesson_address = public_lesson_list.get(position).get("TEACHCLASSADDRESS").toString().trim();
            mpublic_lesson_people =public_lesson_list.get(position).get("TEACHCLASSREN").toString().trim();
            mpublic_lesson_dollar_num = public_lesson_list.get(position).get("TEACHCLASSPRICE").toString().trim();
            mpublic_lesson_info_img = public_lesson_list.get(position).get("TEACHCLASSIMG").toString().trim();
            classId = public_lesson_list.get(position).get("TEACHCLASSID").toString().trim();


            holder.public_lesson_name.setText(mpublic_lesson_name);
            holder.public_lesson_num.setText(mpublic_lesson_num);
            // Start time and length share one view, so "9:00" and "2h" show as "9:00/2h".
            holder.public_lesson_time.setText(mpublic_lesson_time + "/" + mpublic_lesson_hour);
            holder.public_lesson_address.setText(mpublic_lesson_address);
            holder.public_lesson_people.setText(mpublic_lesson_people);
            holder.public_lesson_dollar_num.setText(mpublic_lesson_dollar_num);
            System.out.println("public_lesson_info_img----->" + mpublic_lesson_info_img);
            // The image loads asynchronously by URL into the holder's view.
            ImageLoader.getInstance().displayImage(mpublic_lesson_info_img, holder.public_lesson_info_img, options);
            // A new listener is set on each bind so the captured position matches the row now
            // shown in a recycled view.
            holder.public_lesson_sign_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback2.click(v,position);

                }
            });
        }

        // The button also carries its row position as a tag, readable by code that gets only the
        // view.
        holder.public_lesson_sign_up.setTag(position);
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class viewHolder{
        TextView public_lesson_name;
        TextView public_lesson_num;
        TextView public_lesson_time;
        TextView public_lesson_address;
        TextView public_lesson_people;
        TextView public_lesson_dollar_num;
        ImageView public_lesson_info_img;
        TextView public_lesson_sign_up;
    }

    /**
     * Implemented by the owner to handle sign-up taps; position indexes the list given to the
     * constructor.
     */
    public static interface Callback2{
        public void click(View v, int position);
    }
}
