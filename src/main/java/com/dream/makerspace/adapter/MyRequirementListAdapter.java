/*
 * Shows requirement results as rows, each a linked item with a title, description, image and a
 * corner badge chosen by its type id. getView reuses a recycled row's ViewHolder, reads the row's
 * map, sets title and description, picks a corner drawable in a switch on REMANDTYPEID and starts
 * an asynchronous image load with the caching options built in the constructor. Type ids 1 to 6
 * each select one badge drawable.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class MyRequirementListAdapter extends BaseAdapter {

	private Context mContext;
	DisplayImageOptions options;

	/**
	 * The constructor replaces this with the caller's list itself; each element must be a Map with
	 * the keys read in getView.
	 */
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater = null;
	
	/**
	 * Takes a raw List, so element types are not checked until getView reads them.
	 */
	public MyRequirementListAdapter(Context c, List data) {
		mContext = c;
		mlist = data;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		int p = position;
		// A new row is inflated and its four views looked up once; recycled rows return their
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.my_requirement_item_layout,
					null);
			holder.message_img = (ImageView) convertView
					.findViewById(R.id.requirement_item_layout_image);
			holder.message_name = (TextView) convertView
					.findViewById(R.id.requirement_item_layout_name);
			holder.desc = (TextView) convertView
					.findViewById(R.id.requirement_item_layout_desc);
			holder.iv_corner=(ImageView) convertView
					.findViewById(R.id.requirement_item_layout_iv_corner);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mlist != null) {
			// 需求内容ID
			String REMANDCONTENTID = mlist.get(p).get("REMANDCONTENTID").toString()
					.trim();
			// 关联类别类型(1-空间;2-活动;3-创客;4-项目;5-投资人;6-导师)
			int REMANDTYPEID = (Integer) (mlist.get(p).get("REMANDTYPEID"));
			// 关联类别名称：空间，活动，创客，项目，投资人，导师
			String REMANDTYPENAME = mlist.get(p).get("REMANDTYPENAME")
					.toString().trim();
			// 关联ID
			String LINKID = mlist.get(p).get("LINKID").toString().trim();
			// 关联标题
			String LINKNAME = mlist.get(p).get("RESULTNAME").toString().trim();
			// 关联简介
			String LINKDESC = mlist.get(p).get("RESULTDESC").toString().trim();
			// 关联首页图
			String LINKIMG = mlist.get(p).get("RESULTIMG").toString().trim();

			// The shown title, description and image come from the RESULTNAME, RESULTDESC and
			// RESULTIMG keys; every key read above must be non-null or toString throws.
			holder.message_name.setText(LINKNAME);
			holder.desc.setText(LINKDESC);
			// REMANDTYPEID was cast to Integer above, so the map value must be an Integer object:
			// a null fails on unboxing and a String or Long fails the cast. For example 3 selects
			// corner_creater.
			switch (REMANDTYPEID) {
			case 1:
				//空间
				holder.iv_corner.setBackgroundResource(R.drawable.corner_space);
				break;
			case 2:
				//活动
				holder.iv_corner.setBackgroundResource(R.drawable.corner_activity);
				break;
			case 3:
				//创客
				holder.iv_corner.setBackgroundResource(R.drawable.corner_creater);
				break;
			case 4:
				//项目
				holder.iv_corner.setBackgroundResource(R.drawable.corner_project);
				break;
			case 5:
				//投资人
				holder.iv_corner.setBackgroundResource(R.drawable.corner_investment);
				break;
			case 6:
				//导师
				holder.iv_corner.setBackgroundResource(R.drawable.corner_tutor);
				break;
			// Ids outside 1 to 6 set no background, so the badge view keeps whatever background it
			// already had.
			default:
				break;
			}
			// The image loads off the UI thread and is cached in memory and on disc for later
			// binds.
			ImageLoader.getInstance().displayImage(LINKIMG, holder.message_img,
					options);
		}

		return convertView;
	}

	/**
	 * Cached views of one row, stored as its tag.
	 */
	class ViewHolder {
		// 图片
		ImageView message_img;
		// 消息标题
		TextView message_name;
		// 简介
		TextView desc;
		//角标签
		ImageView iv_corner;
	}

	/**
	 * Three colors parsed from hex strings once, when the class is loaded.
	 */
	static final int STAGECOLOR1 = Color.parseColor("#FFB032"),
			STAGECOLOR2 = Color.parseColor("#3CC5EA"), STAGECOLOR3 = Color
					.parseColor("#6ECD37");

}
