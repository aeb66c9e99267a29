/*
 * Binds each map in a list of join requests to a row showing the person, project, phone,
 * introduction, time and status, and picks which action links appear from the row's status code.
 * getView inflates want_to_join_item_layout only for new views and keeps its TextViews in a
 * viewHolder stored as the view's tag. One WantToJoinState, registered through onJoinButtonClick,
 * receives every click on the title, edit, contact, reason and delete links together with the row
 * position, so it must be registered before the list is clicked.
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

public class WantToJoinAdapter extends BaseAdapter {

	/**
	 * Recreated from the context each time a new row is inflated; reused rows do not need it.
	 */
	private LayoutInflater mLayoutInflater;
	/**
	 * The *desc fields and statecode are scratch values overwritten for each row in getView, so
	 * they only hold the row bound most recently.
	 */
	private String statedesc;
	private String statecode;
	private String projectnamedesc;
	private String phonedesc;
	private String contentdesc;
	private String timedesc;
	/**
	 * All five callback fields hold the same listener, since onJoinButtonClick is their only
	 * setter; each stays null until it is called.
	 */
	private WantToJoinState edit_callback;
	private WantToJoinState connection_callback;
	private WantToJoinState reason_callback;
	private WantToJoinState del_callback;
	private WantToJoinState title_callback;
	private String namedesc;
	private String reasondesc;
	private String connectiondesc;
	private String lookdesc;
	private String editdesc;
	/**
	 * Replaced by the constructor's list, which is read directly, so changes to the caller's list
	 * show after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Context context;

	public WantToJoinAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	public void onJoinButtonClick(WantToJoinState listenter) {
		this.edit_callback = listenter;
		this.connection_callback = listenter;
		this.reason_callback = listenter;
		this.del_callback = listenter;
		this.title_callback = listenter;
	}

	public interface WantToJoinState {
		void clicktitle(View view, int position);
		void clickconnection(View view, int position);
		void clickreason(View view, int position);
		void clickedit(View view, int position);
		void clickdel(View view, int position);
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
		// Row ids are plain positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Filled only when a view is inflated; for a recycled view it is replaced by the holder
		// saved in the tag.
		viewHolder holder = new viewHolder();
		if (convertView == null) {
			mLayoutInflater = LayoutInflater.from(context);
			// Inflating with a null parent means the ListView does not supply layout parameters
			// for the row root.
			convertView = mLayoutInflater.inflate(
					R.layout.want_to_join_item_layout, null);

			holder.name = (TextView) convertView.findViewById(R.id.tv_wtjil_name);// 姓名
			holder.state = (TextView) convertView.findViewById(R.id.tv_wtjil_state);// 状态
			holder.projectname = (TextView) convertView.findViewById(R.id.tv_wtjil_projectname);// 项目名称
			holder.phone = (TextView) convertView.findViewById(R.id.tv_wtjil_phone);// 电话
			holder.content = (TextView) convertView.findViewById(R.id.tv_wtjil_content);// 自我介绍
			holder.time = (TextView) convertView.findViewById(R.id.tv_wtjil_time);// 创建时间
			holder.edit = (TextView) convertView.findViewById(R.id.tv_wtjil_edite);// 编辑
			holder.connection = (TextView) convertView.findViewById(R.id.tv_wtjil_connection);// 联系方式
			holder.reason = (TextView) convertView.findViewById(R.id.tv_wtjil_reason);//拒绝原因
			holder.delete = (TextView) convertView.findViewById(R.id.tv_wtjil_del);// 删除

			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		if (list != null) { // 加入列表
			// Every row map must hold all seven keys with non-null values, because toString on a
			// missing entry throws NullPointerException.
			projectnamedesc = list.get(position).get("TONAME").toString().trim();
			namedesc = list.get(position).get("INVITATIONPEOPLE").toString().trim();
			statedesc = list.get(position).get("CHULISTATUSDESC").toString().trim();
			timedesc = list.get(position).get("CREATETIME").toString().trim();
			phonedesc = list.get(position).get("INVITATIONTEL").toString().trim();
			contentdesc = list.get(position).get("INVITATIONNAME").toString().trim();
			statecode =list.get(position).get("CHULISTATUS").toString().trim();
	
			holder.projectname.setText(projectnamedesc);
			holder.state.setText(statedesc);
			holder.name.setText(namedesc);
			holder.phone.setText(phonedesc);
			holder.content.setText(contentdesc);
			holder.time.setText(timedesc);	

			// Code 0 shows edit and delete, 1 shows only the contact link, 2 shows only the
			// refusal reason in a second status color; each branch sets all four links because a
			// recycled row keeps the visibility of its previous position.
			if("0".equals(statecode)){
				holder.edit.setVisibility(View.VISIBLE);
				holder.delete.setVisibility(View.VISIBLE);
				holder.state.setTextColor(0xfffd9110);
				holder.reason.setVisibility(View.GONE);
				holder.connection.setVisibility(View.GONE);
			}else if("1".equals(statecode)){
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

			// Listeners are reattached on every bind so the captured position matches the row now
			// shown: a view recycled from row 3 to row 7 reports 7.
			holder.projectname.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					title_callback.clicktitle(v, position);
				}
			});
			holder.edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					edit_callback.clickedit(v, position);
			
				}
			});

			holder.connection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					connection_callback.clickconnection(v, position);
				}
			});
			holder.reason.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reason_callback.clickreason(v, position);
				}
			});
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					del_callback.clickdel(v, position); // 删除
				}
			});
		}
		return convertView;
	}

	class viewHolder { 
		private TextView name;// 姓名
		private TextView state;// 状态
		private TextView projectname;// 项目名称
		private TextView phone;// 电话号码
		private TextView content;// 内容
		private TextView time;// 创建时间
		private TextView edit;// 编辑
		private TextView connection;// 联系方式
		private TextView reason;// 拒绝原因
		private TextView delete; // 删除
	}
}
