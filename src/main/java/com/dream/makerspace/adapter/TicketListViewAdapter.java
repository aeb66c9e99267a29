/*
 * Lists tickets from maps in ticket_item rows, caching views in a tag-stored ViewHolder. The
 * adapter itself is the click listener of every row's registration button, and each bind tags the
 * button with its current position. A click passes the button to TicketCallback, which can read
 * the tag as an Integer to find the ticket. With the two-argument constructor no callback is set
 * and clicks do nothing.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dream.makerspace.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TicketListViewAdapter extends BaseAdapter implements  View.OnClickListener{
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private LayoutInflater myInflater = null;
	private Context context;
	private TicketCallback mCallback;

	public TicketListViewAdapter(Context context, List<Map<String, Object>> mlist) {
		this.context = context;
		this.mlist = mlist;
	}
	public TicketListViewAdapter(Context context, List<Map<String, Object>> mlist,TicketCallback callback) {
		this.context = context;
		this.mlist = mlist;
		mCallback=callback;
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
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			// Needs a non-null context; the null inflate root below drops the item root's layout
			// params.
			myInflater = LayoutInflater.from(context);
			convertView = myInflater.inflate(R.layout.ticket_item, null);
			holder.tv_ticket_name = (TextView) convertView.findViewById(R.id.tv_ticket_name);
			holder.tv_ticket_price = (TextView) convertView.findViewById(R.id.tv_ticket_price);
			holder.tv_ticket_price_yuan = (TextView) convertView.findViewById(R.id.tv_ticket_price_yuan);
			holder.tv_ticket_desc = (TextView) convertView.findViewById(R.id.tv_ticket_desc);
			holder.btn_online_registration = (Button) convertView.findViewById(R.id.btn_online_registration);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mlist != null) {
			// Each map needs all four keys; a missing one gives null and toString throws.
			String ticketName = mlist.get(position).get("TICKETNAME").toString();
			String ticketPrice = mlist.get(position).get("TICKETPRICE").toString();
			String ticketPrice_yuan = mlist.get(position).get("TICKETPRICE_YUAN").toString();
			String ticketDesc = mlist.get(position).get("TICKETDESC").toString();
			holder.tv_ticket_name.setText(ticketName);
			// Adds the currency prefix, e.g. 99 becomes "¥ 99"; the original price below is shown
			// as given.
			holder.tv_ticket_price.setText("¥ "+ticketPrice);
			holder.tv_ticket_price_yuan.setText(ticketPrice_yuan);
			// setFlags replaces the paint's whole flag set with strike-through alone rather than
			// adding to it.
			holder.tv_ticket_price_yuan.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tv_ticket_desc.setText(ticketDesc);
			holder.btn_online_registration.setOnClickListener(this);
			// Re-tagging on every bind keeps a recycled button reporting its current row rather
			// than the one it was created for.
			holder.btn_online_registration.setTag(position);
		}
		return convertView;
	}
	public interface TicketCallback{
		void click(View v);
	}
	@Override
	public void onClick(View v) {
		if (mCallback != null) {
			mCallback.click(v);
		}
	}

	class ViewHolder {
		Button btn_online_registration;
		TextView tv_ticket_name, tv_ticket_price, tv_ticket_price_yuan, tv_ticket_desc;

	}

}
