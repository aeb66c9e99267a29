/*
 * Binds invitation rows, each a map of string fields filled by PersonCenterInvestIntentActivity,
 * to recycled row views, and uses the CHULISTATUS code to choose which action buttons appear. A
 * single InvestIntentState listener, registered through onInvestIntentButtonClick, receives every
 * button tap with the row position, so the activity decides what agree, reject, contact and reason
 * do. The list is used by reference, so appends made by the caller show after
 * notifyDataSetChanged. The listener must be set before a row button is tapped, since the click
 * handlers call it without a null check.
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

public class PersonCenterInvestIntentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mLayoutInflater;
	/* 数据源 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	// 图片
	private String img;
	// 姓名
	private String name;
	// 状态
	private String state;
	// 联系电话
	private String tel;
	// 内容
	private String content;
	// 时间
	private String time;
	// 状态code
	private String statecode;
	// agree
	private InvestIntentState agreeState;
	// reject
	private InvestIntentState rejectState;
	// connection
	private InvestIntentState connState;
	//reason
	private InvestIntentState reasonState;
	// 接口回调
	public interface InvestIntentState {
		void clickagree(View v, int position);

		void clickreject(View v, int position);

		void clickconn(View v, int position);
		void clickreason(View v, int position);
	}

	// imageloader
	private DisplayImageOptions options;
	private WantToInvestAdapter.State edit;
	private WantToInvestAdapter.State del;
	private WantToInvestAdapter.State conn;
	private WantToInvestAdapter.State reason;

	public PersonCenterInvestIntentAdapter(Context context,
			List<Map<String, Object>> list) {
		super();
		this.context = context;
		this.list = list;
		// Images are drawn through a rounded displayer with radius 0 and cached in memory and on
		// disc, so scrolling back does not refetch them.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false)).cacheInMemory()
				.cacheOnDisc().build();
	}

	/**
	 * Stores the same listener in all four fields, so one object handles every button type.
	 */
	public void onInvestIntentButtonClick(InvestIntentState listener) {
		this.agreeState = listener;
		this.rejectState = listener;
		this.connState = listener;
		this.reasonState = listener;
	}

	@Override
	public int getCount() {
		// The list is the caller's own object, so the count follows its appends once
		// notifyDataSetChanged is called.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they are not stable across reloads.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is built on every call but is thrown away when a recycled view supplies its
		// tagged holder.
		viewHolder holder = new viewHolder();
		if (convertView == null) {
			// Inflated with a null parent, so layout parameters from the row root are not applied
			// by a parent.
			mLayoutInflater = LayoutInflater.from(context);
			convertView = mLayoutInflater.inflate(
					R.layout.projectinfo_invest_intent_layout, null);
			// 初始化控件
			holder.personImg = (RoundImageView) convertView
					.findViewById(R.id.riv_piil_img);
			holder.personName = (TextView) convertView
					.findViewById(R.id.tv_piil_name);
			holder.personState = (TextView) convertView
					.findViewById(R.id.tv_piil_state);
			holder.personTel = (TextView) convertView
					.findViewById(R.id.tv_piil_tel);
			holder.personContent = (TextView) convertView
					.findViewById(R.id.tv_piil_investdesc);
			holder.personTime = (TextView) convertView
					.findViewById(R.id.tv_piil_time);
			holder.personAgree = (TextView) convertView
					.findViewById(R.id.tv_piil_agree);
			holder.personReject = (TextView) convertView
					.findViewById(R.id.tv_piil_reject);
			holder.personConn = (TextView) convertView
					.findViewById(R.id.tv_piil_connection);
			holder.personReason = (TextView) convertView
					.findViewById(R.id.tv_piil_reason);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		// The fields below are per-call scratch values overwritten for each row; each key must be
		// present, as toString on a missing key would throw.
		if (list != null) {
			// 图片
			img = list.get(position).get("CREATEIMG").toString().trim();
			// 姓名
			name = list.get(position).get("CREATENAME").toString().trim();
			// 状态
			state = list.get(position).get("CHULISTATUSDESC").toString().trim();
			// 联系电话
			tel = list.get(position).get("INVITATIONTEL").toString().trim();
			// 内容
			content = list.get(position).get("INVITATIONNAME").toString()
					.trim();
			// 时间
			time = list.get(position).get("CREATETIME").toString().trim();
			// 状态code
			statecode = list.get(position).get("CHULISTATUS").toString().trim();

			// 图片
			ImageLoader.getInstance().displayImage(img, holder.personImg,
					options);
			// 姓名
			holder.personName.setText(name);
			// 状态
			holder.personState.setText(state);
			// 联系电话
			holder.personTel.setText(tel);
			// 内容
			holder.personContent.setText(content);
			// 时间
			holder.personTime.setText(time);
			// 0-未审核，1-审核通过，2-审核拒绝
			if ("0".equals(statecode)) {
				// 同意拒绝显示
				holder.personAgree.setVisibility(View.VISIBLE);
				// Every branch sets all four buttons explicitly because a recycled row still
				// carries the visibility from its previous position; status 0 shows agree and
				// reject.
				holder.personReject.setVisibility(View.VISIBLE);
				holder.personState.setTextColor(0xfffd9110);
				holder.personConn.setVisibility(View.GONE);
				holder.personReason.setVisibility(View.GONE);
			} else if ("1".equals(statecode)) {
				// 联系
				holder.personConn.setVisibility(View.VISIBLE);
				holder.personState.setTextColor(0xfffd9110);
				holder.personAgree.setVisibility(View.GONE);
				holder.personReject.setVisibility(View.GONE);
				holder.personReason.setVisibility(View.GONE);
			} else if ("2".equals(statecode)) {
				// 原因
				holder.personReason.setVisibility(View.VISIBLE);
				// Rejected rows get a different state text colour from pending and approved ones
				// and show only the reason button.
				holder.personState.setTextColor(0xffda0101);
				holder.personAgree.setVisibility(View.GONE);
				holder.personReject.setVisibility(View.GONE);
				// A status outside 0, 1 and 2 changes no visibility, so such a row keeps whatever
				// its recycled view last showed.
				holder.personConn.setVisibility(View.GONE);
			}
			// 同意
			holder.personAgree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Listeners are rebound on each call so a recycled view reports its current
					// position rather than the one it was created for.
					agreeState.clickagree(v, position);
				}
			});
			// 拒绝
			holder.personReject.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					rejectState.clickreject(v, position);
				}
			});
			// 联系
			holder.personConn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					connState.clickconn(v, position);
				}
			});
			// 原因
			holder.personReason.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					reasonState.clickreason(v, position);
				}
			});
		}
		// The same view object is returned whether freshly inflated or recycled, now filled for
		// this position.
		return convertView;
	}

	/**
	 * Cached through setTag so findViewById runs only when a row view is first inflated.
	 */
	class viewHolder {
		private RoundImageView personImg;
		private TextView personName;
		private TextView personState;
		private TextView personTel;
		private TextView personContent;
		private TextView personTime;
		private TextView personAgree;
		private TextView personReject;
		private TextView personConn;
		private TextView personReason;
	}

}
