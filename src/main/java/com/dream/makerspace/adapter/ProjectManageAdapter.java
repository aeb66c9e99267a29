/*
 * Lists projects as project_manager_layout rows, each with a title, a status description and a
 * status icon loaded by ImageLoader. A Callback3 listener can be given through the constructor or
 * through setOnClickListener, and it is kept in mCallback3. getView itself only binds data. Rows
 * are reused through the ViewHolder stored in each view's tag.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProjectManageAdapter extends BaseAdapter {

	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	private Context context;
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions options;
	/**
	 * These are overwritten on each getView call, so they hold the values of the last row bound
	 * rather than those of any particular row.
	 */
	private String img,title,content,projectId;
	
	 /**
	  * Receives a row position through click; it stays null until a listener is given.
	  */
	 private Callback3 mCallback3;
	 /**
     * 自定义回调接口
     */
    public interface Callback3 {
        /**
         * Callback
         * @param position
         */
        public void click(int position);
    }
    
	/**
	 * Replaces any listener passed to the constructor.
	 */
	public void setOnClickListener(Callback3 listener) {
        mCallback3 = listener;
    }

	public ProjectManageAdapter(Context context,List<Map<String,Object>> lists) {
		this.context = context;
		this.list = lists;
		options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0, false)).cacheInMemory()
				.cacheOnDisc().build();
	}

	/**
	 * Works like the two-argument constructor and also stores the listener.
	 */
	public ProjectManageAdapter(Context context, List<Map<String, Object>> lists, Callback3 callback3) {
		this.context = context;
		this.list = lists;
		mCallback3 = callback3;
		options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0, false)).cacheInMemory()
				.cacheOnDisc().build();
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Created on each call, then discarded when a recycled row supplies its stored holder.
		ViewHolder holder = new ViewHolder();
		if(convertView == null){
			mLayoutInflater = LayoutInflater.from(context);
			convertView = mLayoutInflater.inflate(R.layout.project_manager_layout, null);
			holder.iv_pml_img = (ImageView) convertView.findViewById(R.id.iv_pml_img);
			holder.tv_pml_title = (TextView) convertView.findViewById(R.id.tv_pml_title);
			holder.tv_pml_content = (TextView) convertView.findViewById(R.id.tv_pml_content);
			convertView.setTag(holder);
		}else {
			holder =(ViewHolder) convertView.getTag();
		}
		if (list!=null) {
			 // Each key must map to a non-null value, since toString is called on it.
			 img = list.get(position).get("PROGRAMSTATUSIMG").toString().trim();//项目状态图标URL
			 title = list.get(position).get("PROGRAMNAME").toString().trim();
			 content = list.get(position).get("PROGRAMSTATUSDESC").toString().trim();
			
			 holder.tv_pml_title.setText(title);
			 holder.tv_pml_content.setText(content);
			 ImageLoader.getInstance().displayImage(img, holder.iv_pml_img, options);
		}
		return convertView;
	}

	/**
	 * Holds the child views of one row and is stored as that row's tag.
	 */
	class ViewHolder{
		private ImageView iv_pml_img;
		private TextView tv_pml_title,tv_pml_content;
	}
	
}
