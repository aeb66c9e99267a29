/*
 * Fills a pull-to-refresh grid with maker profiles, one map per cell, using views inflated from
 * maker_item. getView reuses a recycled cell's ViewHolder when given one, copies eight trimmed
 * strings out of the cell's map into fields, then writes the name, sex with age, education,
 * experience and the CREATERTE value into five text views. The avatar URL goes to the shared
 * ImageLoader, which loads it off the UI thread with the caching options built in the constructor.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MakerGridViewNewAdapter extends BaseAdapter {

	private Context context;
	private PullToRefreshGridView shopsGridView;
	/**
	 * The constructor replaces this with the caller's list itself; elements must be Map<String,
	 * Object>, or the lookups in getView fail with a ClassCastException.
	 */
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private LayoutInflater myInflater = null;
	String createid;
	String createname;
	String createsex;
	String createage;
	String createxue;
	String createjing;
	String createte;
	String createimg;
	DisplayImageOptions options;

	/**
	 * Takes a raw List, so the compiler does not check element types; each element is read as a
	 * map holding the CREATER* keys.
	 */
	public MakerGridViewNewAdapter(Context context, List mlist,
			PullToRefreshGridView shopsGridView) {
		this.context = context;
		this.mlist = mlist;
		this.shopsGridView = shopsGridView;
		// cacheInMemory and cacheOnDisc let avatars scrolled back into view come from cache
		// instead of being fetched again.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false)).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// p only aliases position for the map lookups below.
		int p = position;
		// Inflation and the six findViewById calls happen once per new cell; recycled cells get
		// their holder back from the tag.
		if (convertView == null) {
			myInflater = LayoutInflater.from(context);
			convertView = myInflater.inflate(R.layout.maker_item, null);
			holder = new ViewHolder();
			holder.create_img = (ImageView) convertView
					.findViewById(R.id.create_img);
			holder.create_name = (TextView) convertView
					.findViewById(R.id.create_name);
			holder.create_age = (TextView) convertView
					.findViewById(R.id.create_age);
			holder.create_xue = (TextView) convertView
					.findViewById(R.id.create_xue);
			holder.create_jing = (TextView) convertView
					.findViewById(R.id.create_jing);
			holder.create_te = (TextView) convertView
					.findViewById(R.id.create_te);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
			// 创客id
			createid = mlist.get(p).get("CREATERID").toString().trim();
			// 创客姓名
			createname = mlist.get(p).get("CREATERNAME").toString().trim();
			// 性别
			createsex = mlist.get(p).get("CREATERSEX").toString().trim();
			// 年龄
			createage = mlist.get(p).get("CREATERAGE").toString().trim();
			// 学历
			createxue = mlist.get(p).get("CREATERXUE").toString().trim();
			// 经验
			createjing = mlist.get(p).get("CREATERJING").toString().trim();
			// 特
			createte = mlist.get(p).get("CREATERTE").toString().trim();
			// 头像
			createimg = mlist.get(p).get("CREATERIMG").toString().trim();

			// All eight keys read above must map to non-null values, because each is converted
			// with toString before any view is filled.
			holder.create_name.setText(createname);
			// Sex and age share one view, two spaces apart, e.g. sex "M" and age "28" appear as "M
			// 28".
			holder.create_age.setText(createsex + "  " + createage);
			holder.create_xue.setText(createxue);
			// A fixed label precedes the experience value, e.g. "3" appears as the label followed
			// by 3.
			holder.create_jing.setText("从业经验：" + createjing);
			holder.create_te.setText(createte);

			 // The ImageLoader singleton must be initialized before the first bind; the call
			 // returns at once and sets the bitmap when loading finishes.
			 ImageLoader.getInstance().displayImage(createimg,
			 holder.create_img,options);

		return convertView;
	}

	/**
	 * Caches one cell's views so recycled cells skip findViewById; stored as the cell's tag.
	 */
	class ViewHolder {
		// 创客头像
		ImageView create_img;
		// 创客姓名
		TextView create_name;
		// 年龄
		TextView create_age;
		// 学歷
		TextView create_xue;
		// 从业经验
		TextView create_jing;
		// 特
		TextView create_te;
	}
}
