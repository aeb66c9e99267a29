/*
 * Fills a list row for each map in the given list, showing the person, phone, content, time and
 * status text and choosing which action buttons appear from the CHULISTATUS code. Taps on the
 * agree, connection, reason and reject buttons go, with the row position, to the one JoinNoteState
 * listener set through onJoinNoteClick. That listener must be set before any button is tapped.
 * Inflated rows are recycled through a viewHolder kept in the view's tag, so each bind must reset
 * every visibility and listener.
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

public class PersonCenterJoinNoteAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor argument. getCount, getItem and getView all index into this
	 * list, so positions are list indices.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Context context;
	private LayoutInflater mLayoutInflater;
	/**
	 * Scratch fields overwritten on every getView call; they only ever hold the values of the row
	 * bound last.
	 */
	private String namedesc, statedesc, timedesc, phonedesc, contentdesc,
			statecode, agreedesc, reasondesc, connectiondesc, rejectdesc;
	/**
	 * After onJoinNoteClick all four fields refer to the same listener object.
	 */
	private JoinNoteState agree, conn, reason, reject;

	public PersonCenterJoinNoteAdapter(Context context,
			List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * The click handlers read these fields at tap time, not at bind time, so rows already on
	 * screen use a listener registered later.
	 */
	public void onJoinNoteClick(JoinNoteState listener) {
		this.agree = listener;
		this.conn = listener;
		this.reason = listener;
		this.reject = listener;
	}

	/**
	 * Position is the adapter position passed to getView, so callers can look the note up with
	 * getItem(position).
	 */
	public interface JoinNoteState {
		public void clickagree(View v, int position);

		public void clickconnection(View v, int position);

		public void clickreason(View v, int position);

		public void clickreject(View v, int position);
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
		viewHolder holder = new viewHolder();
		// A new row is inflated only when no recycled view is given; setTag below is what lets the
		// else branch recover the holder.
		if (convertView == null) {
			mLayoutInflater = LayoutInflater.from(context);
			convertView = mLayoutInflater.inflate(
					R.layout.projectinfo_joinnote_layout, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_pj_name);
			holder.state = (TextView) convertView
					.findViewById(R.id.tv_pj_state);
			holder.phone = (TextView) convertView
					.findViewById(R.id.tv_pj_phone);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_pj_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_pj_time);
			holder.agree = (TextView) convertView.findViewById(R.id.tv_pj_agree);
			holder.connection = (TextView) convertView.findViewById(R.id.tv_pj_connection);
			holder.reason = (TextView) convertView
					.findViewById(R.id.tv_pj_reason);
			holder.reject = (TextView) convertView.findViewById(R.id.tv_pj_reject);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		// Each value is read from the row's map with toString().trim(), so a string like " 1 "
		// still matches the status checks.
		if (list != null) {
			namedesc = list.get(position).get("INVITATIONPEOPLE").toString()
					.trim();
			statedesc = list.get(position).get("CHULISTATUSDESC").toString()
					.trim();
			timedesc = list.get(position).get("CREATETIME").toString().trim();
			phonedesc = list.get(position).get("INVITATIONTEL").toString()
					.trim();
			contentdesc = list.get(position).get("INVITATIONNAME").toString()
					.trim();
			statecode = list.get(position).get("CHULISTATUS").toString()
					.trim();

			holder.state.setText(statedesc);
			holder.name.setText(namedesc);
			holder.phone.setText(phonedesc);
			holder.content.setText(contentdesc);
			holder.time.setText(timedesc);

			// Each branch sets all four buttons because a recycled row keeps the previous row's
			// visibility. Example: code "0" shows agree and reject, "1" shows only connection, and
			// "2" shows only reason with a different status colour.
			if("0".equals(statecode)) {
				holder.agree.setVisibility(View.VISIBLE);
				holder.reject.setVisibility(View.VISIBLE);
				holder.state.setTextColor(0xFFFD9110);
				holder.reason.setVisibility(View.GONE);
				holder.connection.setVisibility(View.GONE);
			} else if("1".equals(statecode)) {
				holder.connection.setVisibility(View.VISIBLE);
				holder.state.setTextColor(0xFFFD9110);
				holder.reason.setVisibility(View.GONE);
				holder.agree.setVisibility(View.GONE);
				holder.reject.setVisibility(View.GONE);
			} else if("2".equals(statecode)) {
				holder.reason.setVisibility(View.VISIBLE);
				holder.state.setTextColor(0xFFDA0101);
				holder.agree.setVisibility(View.GONE);
				holder.connection.setVisibility(View.GONE);
				holder.reject.setVisibility(View.GONE);
			}
			// Listeners are rebound on every call so the captured position matches the row now
			// shown, even when the view was recycled from another position.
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

	class viewHolder {
		private TextView name, state, phone, content, time, agree, connection, reason, reject;
	}
}
