/*
 * A filter panel, like the people-count one, with a single-choice list, two checkboxes and a
 * finish button, plus three MySwitch toggles. Each checkbox writes "1" or "0" into
 * PartyActivity.is_free or is_tui right away. Each switch passes its view and new state to the
 * Callback set through setMyClickListener, so the receiver can tell the switches apart by view. A
 * list click only records the row's ListID in distance22 and its index in PartyActivity.speople,
 * and only when an OnSelectListener is set. Finish sends the recorded id with a fixed label.
 * Entries need ListName and ListID keys.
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
import com.dream.makerspace.views.MySwitch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewSelect extends RelativeLayout implements ViewBaseAction {

	
	private ListView mListView;
	/**
	 * Names and ListID values of the rows, as parallel arrays indexed by list position.
	 */
	private String[] timeitems;
	private String[] timeitemsVaule;

	
	private TextAdapter adapter;
	private String mDistance;
	private String showText = "item1";
	private OnSelectListener mOnSelectListener;
	
	private Context mContext;
	/**
	 * The id that finish reports when no row has been clicked since construction.
	 */
	String distance22 = "0";
	String showText22;
	List<Map<String, Object>> listfromnet;

	public ViewSelect(Context context, AttributeSet attrs, int defStyle,
			List list) {
		super(context, attrs, defStyle);
		init(context, list);
	}

	public ViewSelect(Context context, AttributeSet attrs, List list) {
		super(context, attrs);
		init(context, list);
	}

	public ViewSelect(Context context, List list) {
		super(context);
		init(context, list);
	}

	public String getShowText() {
		return showText;
	}

	private void init(Context context, List list) {
		mContext = context;

		listfromnet = new ArrayList<Map<String, Object>>();
		// The caller's list is kept by reference.
		listfromnet = list;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_distance_select, this, true);
		
		CustomCheckBox checkbox_free=(CustomCheckBox) view.findViewById(R.id.checkBox_free);
		CustomCheckBox checkbox_hot=(CustomCheckBox) view.findViewById(R.id.checkBox_hot);
		MySwitch mSwitch1 = (MySwitch) view.findViewById(R.id.ms_switch1);
		MySwitch mSwitch2 = (MySwitch) view.findViewById(R.id.ms_switch2);
		MySwitch mSwitch3 = (MySwitch) view.findViewById(R.id.ms_switch3);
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
	
		// mCallback is used without a null check, so setMyClickListener must be called before any
		// switch changes state.
		mSwitch1.setOnCheckChangeListener(new MySwitch.OnCheckChangeListener() {
			
			@Override
			public void onCheckChanged(View view, boolean isChecked) {
				
				mCallback.selectClick(view,isChecked);
				
			}
		});
	
		mSwitch2.setOnCheckChangeListener(new MySwitch.OnCheckChangeListener() {
			
			@Override
			public void onCheckChanged(View view, boolean isChecked) {

				mCallback.selectClick(view,isChecked);
				
			}
		});
		
		mSwitch3.setOnCheckChangeListener(new MySwitch.OnCheckChangeListener() {
			
			@Override
			public void onCheckChanged(View view, boolean isChecked) {

				mCallback.selectClick(view,isChecked);
				
			}
		});
		
		selectFinish.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirms the panel by sending the stored id. showText also becomes that id
				// rather than a row name.
				if (mOnSelectListener != null) {
					showText = distance22;
					mOnSelectListener.getValue(distance22, "筛选");
				}
			
				
			}
		});
		
		int itemslength = listfromnet.size();
		// An empty list skips building the adapter, so no row can be chosen and distance22 stays
		// "0".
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

			// Highlights the row whose id matches mDistance and takes its name for showText. A
			// null mDistance skips this step.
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
					// Clicks are recorded only when an OnSelectListener exists. Otherwise
					// distance22 and speople keep their old values.
					if (mOnSelectListener != null) {
						showText = timeitems[position];
						// speople stores the position, not the ListID that goes into distance22.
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

	/**
	 * Receives every switch change. It is set only through setMyClickListener.
	 */
	private Callback mCallback;

	public interface Callback {

		public void selectClick(View v,boolean b);

	}
	public void setMyClickListener(Callback listener) {

		this.mCallback = listener;
	}
	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}

	

}
