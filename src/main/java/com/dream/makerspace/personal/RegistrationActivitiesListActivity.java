/*
 * Shows the user's registered events in a grid and lets the user remove one. On creation it reads
 * the user id from the userInfo preferences and starts getActivitiesListTask. That task fetches
 * the list with request code A038, turns each entry into a map, and in onPostExecute installs a
 * new CollectionShopGridViewAdapter along with click and long-click listeners. A tap opens
 * PartyDetailActivity for that entry. A long press stores the entry's id and name in fields and
 * asks for confirmation, after which DeleteCollectionTask posts A039_2 with them; a successful
 * delete reloads the whole list.
 */
package com.dream.makerspace.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.CollectionShopGridViewAdapter;
import com.dream.makerspace.party.PartyDetailActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivitiesListActivity extends Activity implements View.OnClickListener{

	private LinearLayout collectionShopsBack;
	private GridView collectionShopsGridView;
	private TextView collectionTypename;
	String collectiontypename;
	Bundle bundle;
	/**
	 * Static, so it is shared by every instance of this class; onPostExecute replaces it, and the
	 * grid listeners look up positions in it.
	 */
	static List<Map<String,Object>> dataList;
	static List<Map<String, Object>> lista;	
	SharedPreferenceUtil mSharedPreferenceUtil;
	String userId;
	/**
	 * Sent as USERCOLLECTTYPE in the delete request.
	 */
	int userclass=1;
	String shopid;
	String shopname;
	String recode;
	
 boolean lockLongPressKey = false;
 
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectionshops_activity);
		mSharedPreferenceUtil= new SharedPreferenceUtil(this,"userInfo");
		userId=mSharedPreferenceUtil.getId();
		initViews();
		initEvents();
		
		new getActivitiesListTask().execute();
		}
	
	private void initViews() {
		collectionShopsBack = (LinearLayout) findViewById(R.id.ll_back);
		collectionTypename = (TextView) findViewById(R.id.collection_typename);
		collectionShopsGridView = (GridView) findViewById(R.id.collectionshopsgridView);
		collectionTypename.setText("我的活动");
	}
	
	private void initEvents() {
		collectionShopsBack.setOnClickListener(this);
		
	}
	
	/**
	 * Runs on the background thread. Returns an empty list when the reply is null or Recode is not
	 * 1; if an entry fails to parse, the entries read before it are kept and the rest are dropped.
	 */
	private List getData() {
		JSONObject json=new JSONObject();
		try {
			json.put("USERID",userId);
			json.put("USERIMEI",MainActivity.PhoneIMEI);
			// USERCLASS is sent as the literal string "1", not taken from the userclass field.
			json.put("USERCLASS", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params=json.toString();
		String code_params="A038";
		String myData=ConnectUtils.Post_Myparams(data_params, code_params);
		lista = new ArrayList<Map<String,Object>>();

		if(myData!=null){
			try {
				JSONObject myDataObj=new JSONObject(myData);
				int code=myDataObj.getInt("Recode");
				if(code==1){
				JSONArray jsList=myDataObj.getJSONArray("List");  
				for (int i=0;i<jsList.length();i++) {
					Map<String,Object> map = new HashMap<String,Object>();
					JSONObject jb =jsList.getJSONObject(i);
					// SHOPID is read as an int, so the map holds an Integer; the listeners turn it
					// back into a string with toString.
					map.put("collectionshop_shopid", jb.getInt("SHOPID"));
					map.put("collectionshop_shopname", jb.getString("SHOPNAME"));
					map.put("collectionshop_shopdesc", jb.getString("SHOPDESC"));
					map.put("collectionshop_shopimg", jb.getString("SHOPIMG"));
					lista.add(map);
				}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 
		}
		return lista;

	}

	class getActivitiesListTask extends
			AsyncTask<Void, Void,String> {
		List<Map<String,Object>> loadedList;
		
		@Override
		protected String doInBackground(Void... params) {
			loadedList = new ArrayList<Map<String,Object>>();   		 		  
			// The result travels through loadedList rather than through the return value:
			// doInBackground returns null and onPostExecute reads the field.
			loadedList =	getData();
			return null;
		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A new adapter and new listeners are installed on every load, including the reload
			// after a delete.
			dataList = loadedList;
			CollectionShopGridViewAdapter orderadapter = 
					new CollectionShopGridViewAdapter(RegistrationActivitiesListActivity.this,dataList, collectionShopsGridView);
			collectionShopsGridView.setAdapter(orderadapter);
			collectionShopsGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// These fields hand the chosen entry to DeleteCollectionTask, which reads them
					// when the user confirms.
					shopid=dataList.get(arg2).get("collectionshop_shopid").toString();
					shopname=dataList.get(arg2).get("collectionshop_shopname").toString();
					new AlertDialog.Builder(RegistrationActivitiesListActivity.this).setMessage("确认删除吗？").setTitle("提示")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							new DeleteCollectionTask().execute();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create().show();
					// Returning true consumes the long press, so the item click listener does not
					// also fire.
					return true;
				}
			});

			collectionShopsGridView.setOnItemClickListener(new  AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Log.v("", position+"");
					String shopid=dataList.get(position).get("collectionshop_shopid").toString();
					Intent intent = new Intent();
					intent.putExtra("shopid",shopid);
					intent.setClass(RegistrationActivitiesListActivity.this,PartyDetailActivity.class);
					startActivity(intent);

				}
			});
		}

	}


	/**
	 * Blocking network call made from DeleteCollectionTask.doInBackground. It stores the Recode
	 * string in the recode field and returns that field, so a null or unparsable reply returns
	 * whatever an earlier call stored (null on the first call).
	 */
	public String deletCollection(String userid,int usercollecttype,String collectid,String shopanme) {

		JSONObject json=new JSONObject();
		try {
			json.put("USERID", userid);
			json.put("USERCOLLECTTYPE", usercollecttype);
			json.put("COLLECTID", collectid);
			json.put("USERNAME", shopanme);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params=json.toString();
		String code_params="A039_2";
		String myData=ConnectUtils.Post_Myparams(data_params, code_params);
		if(myData!=null){
			JSONObject myDataObj;
			try {
				myDataObj = new JSONObject(myData);
				recode=myDataObj.getString("Recode");

			} catch (JSONException e) {
				e.printStackTrace();
			}	   
		}
		return recode;
	}

	class DeleteCollectionTask extends AsyncTask<Void, Void,String> {
		@Override
		protected String doInBackground(Void... arg0) {
			recode=deletCollection(userId,userclass,shopid,shopname);
			return recode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				// Recode is compared as a string: "1" reports success and reloads the list, "2"
				// and "3" report failure reasons, and anything else shows nothing.
				if(result.equals("2")){
					Toast.makeText(RegistrationActivitiesListActivity.this, "删除失败", Toast.LENGTH_LONG).show();
				}else if(result.equals("1")){
					Toast.makeText(RegistrationActivitiesListActivity.this, "删除成功", Toast.LENGTH_LONG).show();
					new getActivitiesListTask().execute();
				}else if(result.equals("3")){
					Toast.makeText(RegistrationActivitiesListActivity.this, "用户未报名，无法删除 ", Toast.LENGTH_LONG).show();
				}
			}

		}
	}


	@Override
	public void onClick(View v) {
       switch(v.getId()){
       case R.id.ll_back:
    	   finish();
    	     break;
       }
	}

}
