/*
 * A two-column category picker: the left list shows each top-level type name from listda, and the
 * right list shows the child entries of the chosen group, built from the matching index of
 * listxiao. init fills three per-index tables (groups, children labels, childrenID2 ids), and then
 * both adapters read them. A left click or updateShowText refills the shared childrenItem list and
 * notifies the right adapter. Clicks write the chosen ids into PartyActivity.stypeID and stypeID2,
 * and right clicks pass a cleaned label to OnSelectListener. listxiao needs at least as many
 * entries as listda.
 */
package com.dream.makerspace.expandtabviewutil;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dream.makerspace.R;
import com.dream.makerspace.party.PartyActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ViewClassify extends LinearLayout implements ViewBaseAction {
	
	private ListView partyeara;
	private ListView partyblock;

	private ArrayList<String> groups = new ArrayList<String>();
	/**
	 * Backs the right-hand adapter. It is always cleared and refilled in place, and each change is
	 * followed by notifyDataSetChanged on plateListViewAdapter.
	 */
	private LinkedList<String> childrenItem = new LinkedList<String>();
	/**
	 * Display labels of each group's children, keyed by the group's left-list index.
	 */
	private SparseArray<LinkedList<String>> children = new SparseArray<LinkedList<String>>();
	
	/**
	 * Child ids per group, in the same order as the labels in children. Group 0 gets an empty
	 * list.
	 */
	private SparseArray<LinkedList<String>> childrenID2 = new SparseArray<LinkedList<String>>();
	

	private TextAdapter2 earaListViewAdapter;
	private TextAdapter plateListViewAdapter;
	private int tEaraPosition = 0;
	private int tBlockPosition = 0;
	private String showString = "不限";
	
	List<Map<String, Object>> listDa;
	List<Map<String, Object>> listTemp;
	List<Map<String, Object>> listTempForID2;
	List<List<Map<String, Object>>> childLists;
	
	public String stypeName="";
	public ViewClassify(Context context, List listda, List listxiao) {
		super(context);
		init(context, listda, listxiao);
	}
	/**
	 * Selects the left row whose name equals showArea exactly and loads its children. It then
	 * selects the right row whose label, with the literal removed, equals the trimmed showBlock.
	 * Because labels carry a count suffix, showBlock must include it to match, for example "Music
	 * (3)". If either argument is null nothing changes, and if no row matches the previous
	 * positions stay.
	 */
	public void updateShowText(String showArea, String showBlock) {
		if (showArea == null || showBlock == null) {
			return;
		}
		for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).equals(showArea)) {
				earaListViewAdapter.setSelectedPosition(i);
				childrenItem.clear();
				if(i<children.size()){
					childrenItem.addAll(children.get(i));
				}
				
				plateListViewAdapter.notifyDataSetChanged();
				tEaraPosition = i;
				parentposition = i;
				break;
			}
		}
		
		for (int j = 0; j < childrenItem.size(); j++) {
			if (childrenItem.get(j).replace("不限", "").equals(showBlock.trim())) {
				plateListViewAdapter.setSelectedPosition(j);
				tBlockPosition = j;
				break;
			}
		}

		// Scrolls both lists to the positions just found.
		setDefaultSelect();
	}

	private void init(Context context, List listda, List listxiao) {
		childLists=new ArrayList<List<Map<String, Object>>>();
		// The caller's lists are kept by reference and are not copied, so later changes to them
		// show through.
		childLists=listxiao;
		listDa = new ArrayList<Map<String, Object>>();
		listDa=listda;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_region_two, this, true);
		partyeara = (ListView) findViewById(R.id.listView);
		partyblock = (ListView) findViewById(R.id.listView2);
		
		for(int i=0;i<listda.size();i++){
			groups.add(listDa.get(i).get("ACTIVITYTYPENAME").toString());
			
			LinkedList<String> tItem = new LinkedList<String>();
			LinkedList<String> tItemID2 = new LinkedList<String>();
			listTemp=new ArrayList<Map<String,Object>>();
			// childLists.get(i) requires listxiao to have an entry for every index of listda.
			listTemp=childLists.get(i);
			
			// Group 0 gets a single empty label, so choosing it leaves one blank row on the right.
			if(i==0){
				tItem.add("");
			}else{
				for(int j=0;j<listTemp.size();j++){
					
					// Builds a label from the name and count. Name "Music" with count 3 gives
					// "Music  (3)". The right-click handler later cuts this back at the "(".
					String temp=listTemp.get(j).get("ACTIVITYTYPENAME").toString()+"  ("+listTemp.get(j).get("ACTIVITYNUM").toString()+")";
					String tempID2=listTemp.get(j).get("ACTIVITYTYPEID").toString();
					tItem.add(temp);
					tItemID2.add(tempID2);
				}
			
			}
			children.put(i, tItem);
			childrenID2.put(i, tItemID2);
			
		}

		// ---------定义第一级列表adapter
		earaListViewAdapter = new TextAdapter2(context, groups, R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
		earaListViewAdapter.setTextSize(17);
		// Highlights row 0 without a notify, because the adapter is not attached to the list yet.
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		partyeara.setAdapter(earaListViewAdapter);

		earaListViewAdapter.setOnItemClickListener(new TextAdapter2.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Row 0 clears the right list, resets both ids to "0" and reports the fixed
				// literal. parentposition is left unchanged.
				if (position == 0) {
					
					childrenItem.clear();
					plateListViewAdapter.notifyDataSetChanged();
					PartyActivity.stypeID="0";
					PartyActivity.stypeID2="0";
					
					if (mOnSelectListener != null) {
						mOnSelectListener.getValue("全部");
					}
				}
				
				// Any other row loads its children and updates stypeID and stypeName. stypeID2 is
				// not reset here, and the listener is not called.
				if(position<children.size()&&position>0){
					childrenItem.clear();
					childrenItem.addAll(children.get(position));
					plateListViewAdapter.notifyDataSetChanged();
					parentposition=position;
					PartyActivity.stypeID=listDa.get(position).get("ACTIVITYTYPEID").toString();
					
					Log.v("stypeID", listDa.get(position).get("ACTIVITYTYPEID").toString());
					Log.v("stypeName", listDa.get(position).get("ACTIVITYTYPENAME").toString());
					
					stypeName=listDa.get(position).get("ACTIVITYTYPENAME").toString();
				}
			}
		});

		// --------默认第二级列表adapter
		if (tEaraPosition < children.size()) {
			childrenItem.addAll(children.get(tEaraPosition));
		}

		plateListViewAdapter = new TextAdapter(context, childrenItem, R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
		plateListViewAdapter.setTextSize(15);
		plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
		partyblock.setAdapter(plateListViewAdapter);

		plateListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				
				listTempForID2=new ArrayList<Map<String,Object>>();
				// Uses the group from the last left click at a position above 0 or from
				// updateShowText. It is 0 until either happens.
				listTempForID2=childLists.get(parentposition);
				
				// Row 0 maps to stypeID2 "0". Any other row j takes the id of
				// childLists.get(parentposition).get(j), so the right rows must line up one-to-one
				// with that list.
				if(position == 0 ){
					
					PartyActivity.stypeID2="0";
				}else{
					
					PartyActivity.stypeID2=listTempForID2.get(position).get("ACTIVITYTYPEID").toString();
				}
				
				
				
				Log.v("aaaaaaaaa",childrenItem.get(position).toString());
				Log.v("position", position+"");
				
				
				// Strips the count suffix: "Music  (3)" splits at "(" into "Music  ", which trims
				// to "Music". Row 0, if it has a suffix, shows the group's name instead.
				showString = childrenItem.get(position);
				if(showString.contains("(")){
					String[] temp=showString.split("\\(");
					showString=temp[0].trim();
					if(position==0){
						
						showString=stypeName;
					}
					
					
				}
				
				
				Log.v("showString", showString);
				if (mOnSelectListener != null) {
					
					
					mOnSelectListener.getValue(showString);
				}
			}
		});

		// On first build this is group 0's row 0, so showString starts as "".
		if (tBlockPosition < childrenItem.size()) {
			showString = childrenItem.get(tBlockPosition);
		}
		
		if(showString.contains("不限")){
			
			showString=showString.replace("不限", "");
		}
		
		
		setDefaultSelect();
	}

	/**
	 * Only scrolls the two lists; it does not change which row the adapters highlight.
	 */
	public void setDefaultSelect() {
		partyeara.setSelection(tEaraPosition);
		partyblock.setSelection(tBlockPosition);
	}
	/**
	 * Set by left-list clicks and updateShowText; 0 until either occurs.
	 */
	int parentposition=0;
	/**
	 * Returns the label from the last right-hand click, or the initial value set in init.
	 */
	public String getShowText() {
		return showString;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	private OnSelectListener mOnSelectListener;

	public interface OnSelectListener {
		public void getValue(String showText);
	}
	/**
	 * show and hide are required by ViewBaseAction and do nothing here.
	 */
	@Override
	public void show() {
		
	}
	@Override
	public void hide() {
		
	}
	
	
}
