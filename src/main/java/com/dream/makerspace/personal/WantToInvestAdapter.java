/*
 * Turns each map in a list into a row that shows an investment invitation record, and passes taps
 * on the row's controls to a callback object. getView inflates a row or reuses one through a
 * holder stored in its tag. It copies seven map values into the row, then picks which action
 * labels show from the status code. All five tap handlers call the one State object given to
 * onButtonClick, so that method must be called before any row is tapped.
 */
package com.dream.makerspace.personal;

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

//我想投资的 界面的adapter

public class WantToInvestAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list, which getCount, getItem and
	 * getView then read.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Context context;
	private LayoutInflater mLayoutInflater;
	/**
	 * These per-row values are fields, not locals, so each getView call overwrites them with the
	 * values of the row being drawn.
	 */
	private String projectnamedesc;
	private String namedesc;
	private String statedesc;
	private String timedesc;
	private String phonedesc;
	private String contentdesc;
	private String statecode;
	private String lookdesc;
	private String editdesc;
	private String connectiondesc;
	private String reasondesc;
	/**
	 * These are five callback references, and onButtonClick sets all of them to the same object.
	 */
	private State edit,conn,reason,del,title;
	

	public WantToInvestAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Registers one listener for every row action; row taps call through these fields, so this
	 * must run before any tap.
	 */
	public void onButtonClick(State t){
		edit=t;
		conn=t;
		reason=t;
		del=t;
		title=t;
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
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new holder is built on every call, but it is dropped when a recycled view already
		// carries one in its tag.
		viewHolder holder = new viewHolder();
		// Only a new row is inflated and has its views looked up; a reused row takes its cached
		// holder from the tag instead.
		if (convertView == null) {
			mLayoutInflater = LayoutInflater.from(context);
			convertView = mLayoutInflater.inflate(
					R.layout.want_to_invest_item_layout, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_wtiil_name);
			holder.state = (TextView) convertView
					.findViewById(R.id.tv_wtiil_state);
			holder.projectname = (TextView) convertView
					.findViewById(R.id.tv_wtiil_projectname);
			holder.phone = (TextView) convertView
					.findViewById(R.id.tv_wtiil_phone);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_wtiil_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_wtiil_time);
			holder.edit = (TextView) convertView
					.findViewById(R.id.tv_wtiil_edite);
			holder.connection = (TextView) convertView
					.findViewById(R.id.tv_wtiil_connection);
			holder.reason = (TextView) convertView
					.findViewById(R.id.tv_wtiil_reason);
			holder.delete = (TextView) convertView
					.findViewById(R.id.tv_wtiil_del);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		if (list != null) {
			// Each key read here must map to a non-null value in the row's map, because toString
			// is called on what get returns.
			projectnamedesc = list.get(position).get("TONAME").toString()
					.trim();
			namedesc = list.get(position).get("INVITATIONPEOPLE").toString()
					.trim();
			statedesc = list.get(position).get("CHULISTATUSDESC").toString()
					.trim();
			timedesc = list.get(position).get("CREATETIME").toString().trim();
			phonedesc = list.get(position).get("INVITATIONTEL").toString()
					.trim();
			contentdesc = list.get(position).get("INVITATIONNAME").toString()
					.trim();
			statecode = list.get(position).get("CHULISTATUS").toString().trim();
			
			holder.projectname.setText(projectnamedesc);
			holder.state.setText(statedesc);
			holder.name.setText(namedesc);
			holder.phone.setText(phonedesc);
			holder.content.setText(contentdesc);
			holder.time.setText(timedesc);
			
			// Status "0" shows edit and delete, "1" shows only contact, and "2" shows only reason
			// with red state text; any other code keeps the visibility and colour left by the
			// recycled row.
			if ("0".equals(statecode)) {
				holder.edit.setVisibility(View.VISIBLE);
				holder.delete.setVisibility(View.VISIBLE);
				holder.state.setTextColor(0xfffd9110);
				holder.reason.setVisibility(View.GONE);
				holder.connection.setVisibility(View.GONE);
			} else if("1".equals(statecode)){
				holder.connection.setVisibility(View.VISIBLE);
				holder.state.setTextColor(0xfffd9110);
				holder.reason.setVisibility(View.GONE);
				holder.edit.setVisibility(View.GONE);
				holder.delete.setVisibility(View.GONE);
			}else if("2".equals(statecode)){
				holder.reason.setVisibility(View.VISIBLE);
				holder.state.setTextColor(0xffda0101);
				holder.edit.setVisibility(View.GONE);
				holder.connection.setVisibility(View.GONE);
				holder.delete.setVisibility(View.GONE);
			}
			
			// Listeners are set again on every call, so a recycled row reports its current
			// position through the captured final parameter.
			holder.projectname.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					title.clicktitle(v, position);
				}
			});
			
			holder.edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					edit.clickedit(v, position);
					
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
			
			holder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					del.clickdel(v, position);
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches a row's text views in the row's tag, so findViewById runs once per inflated row.
	 */
	class viewHolder {
		private TextView name;
		private TextView state;
		private TextView projectname;
		private TextView phone;
		private TextView content;
		private TextView time;
		private TextView look;
		private TextView edit;
		private TextView connection;
		private TextView reason;
		private TextView delete;

	}
	
	//列表项各按钮的点击回调
	public interface State {
		/**
		 * Each callback gets the tapped view and the row position, which indexes the adapter's
		 * list.
		 */
		public abstract void clickedit(View v,int position);
		public abstract void clickconnection(View v,int position);
		public abstract void clickreason(View v,int position);
		public abstract void clickdel(View v,int position);
		public abstract void clicktitle(View v,int position);
	}

}
