/*
 * A filter panel that has a single-choice list, two checkboxes and a finish button. Each checkbox
 * writes "1" or "0" into PartyActivity.is_free or is_tui as soon as it changes. A list click only
 * records the row's ListID in distance22 and its index in PartyActivity.speople. Finish then sends
 * the recorded id with a fixed label to OnSelectListener. List clicks are ignored until
 * setOnSelectListener has been called. Each list entry is a map with ListName and ListID keys.
 */
package com.dream.makerspace.expandtabviewutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dream.makerspace.R;
import com.dream.makerspace.party.PartyActivity;
import com.dream.makerspace.views.CustomCheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewPeoNum extends RelativeLayout implements ViewBaseAction {

	
	private ListView mListView;
	/**
	 * Row names and their ListID values, kept as parallel arrays indexed by list position.
	 */
	private String[] timeitems;
	private String[] timeitemsVaule;

	
	private TextAdapter adapter;
	private String mDistance;
	private String showText = "item1";
	private OnSelectListener mOnSelectListener;
	
	private Context mContext;
	/**
	 * The id that finish sends if no row has been clicked.
	 */
	String distance22 = "0";
	String showText22;
	List<Map<String, Object>> listfromnet;

	public ViewPeoNum(Context context, AttributeSet attrs, int defStyle,
			List list) {
		super(context, attrs, defStyle);
		init(context, list);
	}

	public ViewPeoNum(Context context, AttributeSet attrs, List list) {
		super(context, attrs);
		init(context, list);
	}

	public ViewPeoNum(Context context, List list) {
		super(context);
		init(context, list);
	}

	

	public String getShowText() {
		return showText;
	}

	private void init(Context context, List list) {
		mContext = context;

		listfromnet = new ArrayList<Map<String, Object>>();
		// The caller's list is used directly, without a copy.
		listfromnet = list;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_distance_peonum, this, true);
		
		CustomCheckBox checkbox_free=(CustomCheckBox) view.findViewById(R.id.checkBox_free);
		CustomCheckBox checkbox_hot=(CustomCheckBox) view.findViewById(R.id.checkBox_hot);
		Button selectFinish=(Button) view.findViewById(R.id.select_finish);
		
		checkbox_free.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if (isChecked) {
					PartyActivity.is_free="1";
				}else{
					
					PartyActivity.is_free="0";
				}
				
			}
		});
		
		checkbox_hot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if (isChecked) {
					PartyActivity.is_tui="1";
				}else{
					
					PartyActivity.is_tui="0";
				}
				
			}
		});
		
		selectFinish.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// showText is set to the stored id, not to the row name, when the panel is
				// confirmed.
				if (mOnSelectListener != null) {
					showText = distance22;
					mOnSelectListener.getValue(distance22, "筛选");
				}
				
			}
		});
		
		int itemslength = listfromnet.size();
		// With an empty list no adapter is created, so the list view stays empty and no click
		// listener is attached.
		if (itemslength > 0) {
			timeitems = new String[itemslength];
			timeitemsVaule = new String[itemslength];

			for (int i = 0; i < listfromnet.size(); i++) {
				timeitems[i] = listfromnet.get(i).get("ListName").toString();
				timeitemsVaule[i] = listfromnet.get(i).get("ListID").toString();
			}

			mListView = (ListView) findViewById(R.id.listView);
			adapter = new TextAdapter(mContext, timeitems,
					R.drawable.choose_item_right,
					R.drawable.choose_eara_item_selector);
			adapter.setTextSize(17);

			// Highlights the row whose id equals mDistance and shows its name. If mDistance is
			// null this step is skipped.
			if (mDistance != null) {
				for (int i = 0; i < timeitemsVaule.length; i++) {
					if (timeitemsVaule[i].equals(mDistance)) {
						adapter.setSelectedPositionNoNotify(i);
						showText = timeitems[i];
						break;
					}
				}
			}

			mListView.setAdapter(adapter);

			adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					// Without a registered listener a click records nothing, so finish would still
					// send the earlier id.
					if (mOnSelectListener != null) {
						showText = timeitems[position];
						// speople receives the row index, while distance22 receives that row's
						// ListID.
						PartyActivity.speople=String.valueOf(position);
						distance22 = timeitemsVaule[position];
						showText22 = timeitems[position];
					}
				}
			});
		}
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		public void getValue(String distance, String showText);

	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}

	

}
