/*
 * Binds a list of lesson-order maps to rows of an AdapterView, one row per map. The view asks
 * getCount and getItem to size and fetch rows, and getView inflates lesson_notify_layout only when
 * no recycled row is supplied, caching its six TextViews in a ViewHolder kept as the row's tag.
 * Each bind reads six keys from the row's map, trims their string forms and writes them into the
 * cached views.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.makerspace.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LessonNotifyAdapter extends BaseAdapter{

	private Context context;
	/**
	 * The constructor replaces this with the caller's own list, not a copy, so later edits to that
	 * list change what getCount and getView see.
	 */
	private List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
		private LayoutInflater mLayoutInflater;
		/**
		 * Scratch values overwritten on every getView call; they only ever hold the most recently
		 * bound row.
		 */
		private String time;
		private String title;
		private String money;
		private String name;
		private String tel;
		private String words;
		private String agree;
		private String reject;
		
		public LessonNotifyAdapter(Context context,List<Map<String, Object>> list) {
			this.context=context;
			this.list=list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so a row's id shifts when items are inserted or removed
			// before it.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=new ViewHolder();
			// A null convertView means no recycled row exists, so one is inflated and its views
			// are looked up once; otherwise the holder saved in the tag is reused and findViewById
			// is skipped.
			if(convertView==null){
				mLayoutInflater=LayoutInflater.from(context);
				convertView=mLayoutInflater.inflate(R.layout.lesson_notify_layout,null);
				holder.time=(TextView) convertView.findViewById(R.id.tv_lessonnotifylayout_time);
				holder.title=(TextView) convertView.findViewById(R.id.tv_lessonnotifylayout_title);
				holder.money=(TextView) convertView.findViewById(R.id.tv_lessonnotifylayout_money);
				holder.name=(TextView) convertView.findViewById(R.id.tv_lessonnotifylayout_nameDesc);
				holder.tel=(TextView) convertView.findViewById(R.id.tv_lessonnotifylayout_telDesc);
				holder.words=(TextView) convertView.findViewById(R.id.tv_lessonnotifylayout_wordsDesc);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			if(list!=null){
				
				// Every key must be present with a non-null value, since toString is called on
				// each; a missing key throws a NullPointerException before any view is set. For
				// example a TEACHORDERPRICE of " 50 " is shown as "50".
				time=list.get(position).get("ADDTIME").toString().trim();
				title=list.get(position).get("TEACHCLASSNAME").toString().trim();
				money=list.get(position).get("TEACHORDERPRICE").toString().trim();
				name=list.get(position).get("TEACHORDERPEOPLE").toString().trim();
				tel=list.get(position).get("TEACHORDERTEL").toString().trim();
				words=list.get(position).get("TEACHORDERMESSSAGE").toString().trim();
				
				holder.title.setText(title);
				holder.time.setText(time);
				holder.money.setText(money);
				holder.name.setText(name);
				holder.tel.setText(tel);
				holder.words.setText(words);
				
			}
			return convertView;
		}
		class ViewHolder{
			private TextView time;
			private TextView title;
			private TextView money;
			private TextView name;
			private TextView tel;
			private TextView words;
			private TextView agree;
			private TextView reject;
		}
}
