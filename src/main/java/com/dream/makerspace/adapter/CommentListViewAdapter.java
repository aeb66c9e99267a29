/*
 * Shows review entries, each a map of values keyed by name, and turns taps into Messages sent to
 * the static CommentListActivity.toShopHandler. getView reuses rows through a ViewHolder kept in
 * the row's tag and fills in the shop name, order code, reviewer, time and score. It also sets the
 * rating bar from the score. Tapping the shop name sends what 131 with the shop id; tapping the
 * row body sends what 46 with the order id and state "4".
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.personal.CommentListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentListViewAdapter extends BaseAdapter  {

	/**
	 * The constructor replaces this with the caller's list reference, so changes the caller makes
	 * show up at the next notify.
	 */
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private Context context;
	private LayoutInflater myInflater = null;

	// 构造函数
	public CommentListViewAdapter(Context context, List<Map<String, Object>> mlist) {

		this.mlist = mlist;

		this.context = context;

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

		// A holder is built on every call but is discarded when a recycled row's tag supplies one.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			myInflater = LayoutInflater.from(context);
			convertView = myInflater.inflate(R.layout.comment_item, null);
			holder.ll_commentlist_detaill = (LinearLayout) convertView.findViewById(R.id.ll_commentlist_detail);
			holder.comment_shopname = (TextView) convertView.findViewById(R.id.comment_shopname);
			holder.comment_ordercode = (TextView) convertView.findViewById(R.id.comment_ordercode);
			holder.evalname = (TextView) convertView.findViewById(R.id.evalname);
			holder.evaltime = (TextView) convertView.findViewById(R.id.evaltime);
			holder.evalnum = (TextView) convertView.findViewById(R.id.evalnum);
			holder.comment_ratingBar = (RatingBar) convertView.findViewById(R.id.comment_ratingBar);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Tags are reset on every bind, so a recycled row's listeners read the position it now
		// shows.
		holder.comment_shopname.setTag(position);
		holder.ll_commentlist_detaill.setTag(position);

		if (mlist != null) {
			// Each key read here must map to a non-null value, since toString on a missing entry
			// throws.
			String shopname = mlist.get(position).get("shopname").toString().trim();
			// The maps must use the exact key "ordercodde".
			String ordercode = mlist.get(position).get("ordercodde").toString().trim();
			String evalname = mlist.get(position).get("evalname").toString().trim();
			String evaltime = mlist.get(position).get("evaltime").toString().trim();
			String evalnum = mlist.get(position).get("evalnum").toString().trim();
			holder.comment_shopname.setText(shopname);
			holder.comment_ordercode.setText("订单号:" + ordercode);
			holder.evalname.setText(evalname);
			holder.evaltime.setText(evaltime);
			holder.evalnum.setText(evalnum);

            // evalnum must be numeric text; "4.5" gives 4.5 stars, and text that is not a number
            // throws NumberFormatException.
            float ratingBarNum = Float.parseFloat(evalnum);
            holder.comment_ratingBar.setRating(ratingBarNum);
		}

		//店铺事件
		holder.comment_shopname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position comes from the view's tag rather than the captured parameter, so
				// the item matches what the row currently shows.
				int position = (int) v.getTag();
				String shopid = mlist.get(position).get("shopid").toString().trim();
				// The receiving handler tells the actions apart by what, and reads the id from the
				// Bundle key "shopid".
				Message msg = new Message();
				// 打开店铺详情
				msg.what = 131;
				Bundle b = new Bundle();
				b.putString("shopid",shopid);
				msg.setData(b);
				CommentListActivity.toShopHandler.sendMessage(msg);
			}
		});

		//订单详情事件
		holder.ll_commentlist_detaill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (int) v.getTag();
				String orderid = mlist.get(position).get("orderid").toString().trim();
				// The order id travels under the key "ORDERID" together with a fixed state string.
				Message msg = new Message();
				// 打开订单详情
				msg.what = 46;
				Bundle b = new Bundle();
				b.putString("ORDERID",orderid);
				b.putString("state", "4");
				msg.setData(b);
				CommentListActivity.toShopHandler.sendMessage(msg);
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		LinearLayout ll_commentlist_detaill;
		TextView comment_shopname;
		TextView comment_ordercode;
		TextView evalname;
		TextView evaltime;
		TextView evalnum;
		RatingBar comment_ratingBar;

	}

}
