/*
 * Wraps each case row built by investorCaseListAdapter in a layout that adds edit and delete
 * buttons. Taps on those buttons are forwarded, with the row position, to a Callback set through
 * setMyClickListener.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dream.makerspace.R;
import com.dream.makerspace.ui.investorCaseListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 申请成为投资人时的投资案例列表：每项是investorCaseListAdapter的案例行，下面加"编辑"和"删除"。
 */
public class InvestmentCaseAdapter extends investorCaseListAdapter {

	private Context mContext;
	/**
	 * May be null. Button taps are ignored until setMyClickListener has been called.
	 */
	private Callback mCallback;

	/** 编辑、删除的点击回调 */
	public interface Callback {
		void editClick(View v, int position);

		void delClick(View v, int position);
	}

	public InvestmentCaseAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
		mContext = context;
	}

	public void setMyClickListener(Callback callback) {
		mCallback = callback;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_investment_case_adapter, null);
		}
		// 案例内容由父类绑定，放在case容器里
		FrameLayout box = (FrameLayout) convertView.findViewById(R.id.item_investment_case_adapter_case);
		// The child left in the box from an earlier bind is passed to the parent class as its
		// convert view, so the inner case row can be recycled too.
		View old = box.getChildCount() > 0 ? box.getChildAt(0) : null;
		View row = super.getView(position, old, box);
		// The box is rebuilt only when the parent class returned a different view. On a first
		// bind, old is null and the new row is added. On a reuse where the same view comes back,
		// nothing is moved.
		if (row != old) {
			box.removeAllViews();
			box.addView(row);
		}
		// Listeners are replaced on every bind, so a recycled row reports the position it now
		// shows rather than the one it was first bound to.
		convertView.findViewById(R.id.item_investment_case_adapter_edit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCallback != null) {
							mCallback.editClick(v, position);
						}
					}
				});
		convertView.findViewById(R.id.item_investment_case_adapter_del).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCallback != null) {
							mCallback.delClick(v, position);
						}
					}
				});
		return convertView;
	}
}
