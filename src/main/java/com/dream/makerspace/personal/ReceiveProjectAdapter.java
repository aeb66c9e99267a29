/*
 * Binds each invitation row map to a list item showing the image, name, status, description and
 * time. It shows only the buttons that match the row's CHULISTATUS code. Taps on the name and on
 * each button are passed, with the row position, to the single ReceiveProjectState given to
 * onReceiveProjectClick, which must be set before rows can be tapped. Views are reused through a
 * viewHolder kept in each row's tag, and images load through the shared ImageLoader with memory
 * and disc caching.
 */
package com.dream.makerspace.personal;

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

public class ReceiveProjectAdapter extends BaseAdapter {

	/**
	 * The caller's list object itself is kept, so rows the caller appends appear after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Scratch values for the row being bound. Each getView overwrites them, so they carry nothing
	 * between rows.
	 */
	private String projectnamedesc,statedesc,timedesc,contentdesc,img,statecode;
	private Context context;
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions options;
	/**
	 * All five fields hold the same object, set together by onReceiveProjectClick.
	 */
	private ReceiveProjectState agree,conn,reason,reject,title;
	public ReceiveProjectAdapter(Context context,List<Map<String, Object>> list) {
		this.context=context;
		this.list=list;
		// A RoundedBitmapDisplayer radius of 0 gives square corners, and loaded images are cached
		// in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false)).cacheInMemory()
				.cacheOnDisc().build();
	}
	/**
	 * Each method receives the tapped view and that row's index in the adapter's list.
	 */
	public interface ReceiveProjectState {
		void clickagree(View v, int position);
		void clickconnection(View v, int position);
		void clickreason(View v, int position);
		void clickreject(View v, int position);
		void clicktitle(View v, int position);

	}

	public void onReceiveProjectClick(ReceiveProjectState mReceiveProjectState) {
		this.agree = mReceiveProjectState;
		this.conn = mReceiveProjectState;
		this.reason = mReceiveProjectState;
		this.reject = mReceiveProjectState;
		this.title = mReceiveProjectState;
		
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
		// The position doubles as the id, so ids are not stable across reloads.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final viewHolder holder ;
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new viewHolder();
			mLayoutInflater = LayoutInflater.from(context);
			convertView = mLayoutInflater.inflate(
					R.layout.receive_project_activity_layout, null);
			holder.projectImg = (ImageView) convertView
					.findViewById(R.id.iv_rpal_projectimg);
			holder.state = (TextView) convertView
					.findViewById(R.id.tv_rpal_state);
			holder.projectname = (TextView) convertView
					.findViewById(R.id.tv_rpal_projectname);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_rpal_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_rpal_time);
			holder.agree = (TextView) convertView
					.findViewById(R.id.tv_rpal_agree);
			holder.connection = (TextView) convertView
					.findViewById(R.id.tv_rpal_connection);
			holder.reason = (TextView) convertView
					.findViewById(R.id.tv_rpal_reason);
			holder.reject = (TextView) convertView
					.findViewById(R.id.tv_rpal_reject);
			
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		if (list != null) {
			// Every row map must hold these keys, because toString is called on each value.
			// ParseData always puts them, as empty strings when they are absent.
			projectnamedesc=list.get(position).get("TONAME").toString().trim();
			statedesc=list.get(position).get("CHULISTATUSDESC").toString().trim();
			timedesc = list.get(position).get("CREATETIME").toString().trim();
			contentdesc = list.get(position).get("TODESC").toString().trim();
			statecode=list.get(position).get("CHULISTATUS").toString().trim();
			img=list.get(position).get("TOIMG").toString().trim();
			ImageLoader.getInstance().displayImage(img, holder.projectImg, options);
			holder.projectname.setText(projectnamedesc);
			holder.state.setText(statedesc);
			holder.content.setText(contentdesc);
			holder.time.setText(timedesc);
			// State 0 shows agree and reject, 1 shows only connection, and 2 shows only reason.
			// Any other code changes neither visibility nor color, so a recycled view keeps
			// whatever it last showed.
			if ("0".equals(statecode)) {
				holder.agree.setVisibility(View.VISIBLE);
				holder.reject.setVisibility(View.VISIBLE);
				holder.state.setTextColor(0xfffd9110);
				holder.reason.setVisibility(View.GONE);
				holder.connection.setVisibility(View.GONE);
			} else if ("1".equals(statecode)){
				//同意状态
				holder.connection.setVisibility(View.VISIBLE);
				holder.state.setTextColor(0xfffd9110);
				holder.reason.setVisibility(View.GONE);
				holder.reject.setVisibility(View.GONE);
				holder.agree.setVisibility(View.GONE);
			} else if ("2".equals(statecode)){
				//拒绝
				holder.reason.setVisibility(View.VISIBLE);
				holder.state.setTextColor(0xffda0101);
				holder.agree.setVisibility(View.GONE);
				holder.connection.setVisibility(View.GONE);
				holder.reject.setVisibility(View.GONE);
			}
			
			// Listeners are set again on every bind, so a recycled view reports the position it
			// now shows.
			holder.projectname.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					title.clicktitle(v, position);
					
				}
			});
			holder.agree.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					agree.clickagree(v, position);
				}
			});
			holder.connection.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					conn.clickconnection(v, position);
				}
			});
			holder.reason.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					reason.clickreason(v, position);
				}
			});
			holder.reject.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					reject.clickreject(v, position);
				}
			});
			
		}
		
		return convertView;
	}

	/**
	 * Caches a row's child views so that findViewById runs only when the row is first inflated.
	 */
	class viewHolder {
		private ImageView projectImg;
		private TextView state;
		private TextView projectname;
		private TextView content;
		private TextView time;
		private TextView agree;
		private TextView reason;
		private TextView reject;
		private TextView connection;
	}
}
