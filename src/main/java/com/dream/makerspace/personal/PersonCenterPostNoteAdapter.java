/*
 * Fills a list row for each map in the given list with an image, a name, status text, content and
 * time, and shows one action button picked from the CHULISTATUS code. The image is loaded through
 * the shared ImageLoader with options built once in the constructor. Taps on the delete,
 * connection and reason buttons go, with the row position, to the one actionState listener set
 * through onPostNoteButtonClick. That listener must be set before any button is tapped. Rows are
 * recycled through a viewHolder stored as the view's tag.
 */
package com.dream.makerspace.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.views.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonCenterPostNoteAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Replaced by the constructor argument. Positions used by getView and the callbacks are
	 * indices into this list.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private LayoutInflater mLayoutInflater;
	/**
	 * Per-bind scratch values. Each getView call overwrites them with the current row's data.
	 */
	private String name, state, time, content, img, statecode;
	/**
	 * All three refer to the same listener once onPostNoteButtonClick has run.
	 */
	private actionState delState, connState, reasonState;
	private DisplayImageOptions options;

	public PersonCenterPostNoteAdapter(Context c,
			List<Map<String, Object>> list) {
		this.context = c;
		this.list = list;
		// Built once and reused for every row. Images are cached in memory and on disc, so
		// rebinding a recycled row does not fetch the image again.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();
	}
	
	/**
	 * The handlers read these fields when tapped, so a listener set after rows are bound still
	 * receives their clicks.
	 */
	public void onPostNoteButtonClick(actionState listener) {
		this.delState = listener;
		this.connState = listener;
		this.reasonState = listener;
	}
	
	/**
	 * Position is the adapter position of the tapped row, usable with getItem.
	 */
	public interface actionState {
		public void clickDel(View v, int position);
		public void clickConn(View v, int position);
		public void clickReason(View v, int position);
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
		// Inflate and look up the child views only for a fresh row. Otherwise reuse the holder
		// saved by setTag.
		if (convertView == null) {
			mLayoutInflater = LayoutInflater.from(context);
			convertView = mLayoutInflater.inflate(
					R.layout.projectinfo_post_note_layout, null);
			holder.personImg = (RoundImageView) convertView
					.findViewById(R.id.riv_pipnl_img);
			holder.personName = (TextView) convertView
					.findViewById(R.id.tv_pipnl_name);
			holder.personState = (TextView) convertView
					.findViewById(R.id.tv_pipnl_state);
			holder.personContent = (TextView) convertView
					.findViewById(R.id.tv_pipnl_content);
			holder.personTime = (TextView) convertView
					.findViewById(R.id.tv_pipnl_time);
			holder.personDel = (TextView) convertView
					.findViewById(R.id.tv_pipnl_del);
			holder.personConn = (TextView) convertView
					.findViewById(R.id.tv_pipnl_connection);
			holder.personReason = (TextView) convertView
					.findViewById(R.id.tv_pipnl_reason);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		if (list != null) {
			img = list.get(position).get("TOIMG").toString().trim();
			name = list.get(position).get("TONAME").toString().trim();
			state = list.get(position).get("CHULISTATUSDESC").toString()
					.trim();
			content = list.get(position).get("TODESC").toString().trim();
			time = list.get(position).get("CREATETIME").toString().trim();
			statecode = list.get(position).get("CHULISTATUS").toString()
					.trim();

			// The image is displayed asynchronously into the holder's RoundImageView, using the
			// TOIMG value as the image URI.
			ImageLoader.getInstance().displayImage(img, holder.personImg,
					options);
			holder.personName.setText(name);
			holder.personState.setText(state);
			holder.personContent.setText(content);
			holder.personTime.setText(time);

			// Every branch sets all three buttons so a recycled row doesn't keep buttons from its
			// old status. Example: "0" shows delete, "1" shows connection, and "2" shows reason
			// with the second status colour.
			if("0".equals(statecode)) {
				holder.personDel.setVisibility(View.VISIBLE);
				holder.personState.setTextColor(0xFFFD9110);
				holder.personConn.setVisibility(View.GONE);
				holder.personReason.setVisibility(View.GONE);
			} else if ("1".equals(statecode)) {
				holder.personConn.setVisibility(View.VISIBLE);
				holder.personState.setTextColor(0xFFFD9110);
				holder.personDel.setVisibility(View.GONE);
				holder.personReason.setVisibility(View.GONE);
			} else if("2".equals(statecode)) {
				holder.personReason.setVisibility(View.VISIBLE);
				holder.personState.setTextColor(0xFFDA0101);
				holder.personDel.setVisibility(View.GONE);
				holder.personConn.setVisibility(View.GONE);
			}
			// Rebound on every bind so the captured final position is the row now displayed.
			holder.personDel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					delState.clickDel(v, position);
				}
			});
			holder.personConn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					connState.clickConn(v, position);
				}
			});
			holder.personReason.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					reasonState.clickReason(v, position);
				}
			});
		}

		return convertView;
	}

	// view组件类
	class viewHolder {
		private TextView personName, personState, personContent, personTime,
				personDel, personConn, personReason;
		private RoundImageView personImg;
	}
}
