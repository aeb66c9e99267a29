/*
 * Shows the signed-in user's entries in a grid, fetched with request code U016. A long press
 * deletes an entry after a confirmation dialog, and a tap opens a shop or party detail screen.
 * onCreate reads the user id from the userInfo preferences and the collectiontype and userclass
 * extras, then starts getCollectionTask: its background step calls getData, and its UI step binds
 * the adapter and listeners. A long press stores the entry's id in the shopid field, which
 * DeleteCollectionTask reads later; a result of "1" starts a fresh getCollectionTask. userclass is
 * remapped one way for fetching and another way for deleting.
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
import com.dream.makerspace.shops.ShopDetailActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.DelCollectionUtil;
import com.dream.makerspace.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//收藏的各种信息，如店铺、活动
public class MyRegisteredPartyActivity extends Activity  implements
		View.OnClickListener{
	private GridView collectionShopsGridView; 
	private LinearLayout collectionShopsBack;
	Bundle bundle;
	private TextView collectionTypename;
	/**
	 * Static, so every instance of this activity shares it; getCollectionTask replaces it on each
	 * fetch, and the click listeners index into whatever list is current when the click happens.
	 */
	static List<Map<String, Object>> dataList;
	/**
	 * Static working list that getData allocates anew on each call and returns, so after a fetch
	 * it is the same object that dataList receives.
	 */
	static List<Map<String, Object>> lista;
	int userclass;
	/**
	 * Id of the entry last long-pressed, written by the long-click listener and read by
	 * DeleteCollectionTask; a second long press before the delete runs overwrites it.
	 */
	String shopid;
	boolean lockLongPressKey=false; 
	String collectiontypename;
	/**
	 * Holds the raw result string of the last delete request.
	 */
	String recode;
	String userId;
	SharedPreferenceUtil mSharedPreferenceUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectionshops_activity);
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		if(userId == "")
		{
			//如果用户没有登录则跳到登录页面
			Intent intent = new Intent();
			intent.setClass(MyRegisteredPartyActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		// The starting intent must carry extras: collectiontype becomes the header text, and
		// userclass drives the fetch, the delete and the tap target.
		bundle = getIntent().getExtras();
		collectiontypename = bundle.getString("collectiontype");
		userclass = bundle.getInt("userclass");
		initViews();
		initEvents();
		// The fetch runs off the main thread because getData makes a synchronous network post.
		new getCollectionTask().execute();
	}
	
	private void initViews() {
		collectionShopsBack = (LinearLayout) findViewById(R.id.ll_back);
		collectionTypename = (TextView) findViewById(R.id.collection_typename);
		collectionShopsGridView = (GridView) findViewById(R.id.collectionshopsgridView);
		collectionTypename.setText(collectiontypename);
	}
	private void initEvents() {
		collectionShopsBack.setOnClickListener(this);
	
	}
    //获取数据放到list
	private List getData(int userclass) {
		JSONObject json = new JSONObject();
		int userClassCode = userclass;
		if(userclass == 3)
			userClassCode = 4;   //用户类型3按类型4请求
		try {
			json.put("USERID", userId);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			// Only the remapped code is sent; the userclass field keeps its original value, which
			// deletes and taps still use.
			json.put("USERCLASS", userClassCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "U016";
		String MyData = ConnectUtils.Post_Myparams(data_params, code_params);
		lista = new ArrayList<Map<String, Object>>();
		if (MyData!=null) {
			try {
				JSONObject MyData_ob = new JSONObject(MyData);
				// getInt throws if Recode is missing, which lands in the catch below and leaves
				// lista empty.
				int Recode = MyData_ob.getInt("Recode");
				if(Recode==1) {
					JSONArray jsList = MyData_ob.getJSONArray("List");
					for(int Index=0;Index<jsList.length();Index++){
						Map<String,Object> map = new HashMap<String,Object>();
						JSONObject jb = jsList.getJSONObject(Index);
						map.put("collectionshop_shopid", jb.getInt("SHOPID"));
						map.put("collectionshop_shopname",jb.getString("SHOPNAME"));
						map.put("collectionshop_shopdesc",jb.getString("SHOPDESC"));
						map.put("collectionshop_shopimg",jb.getString("SHOPIMG"));
						lista.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		return lista;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			 finish();   
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sends the delete for the stored shopid, using a class code remapped separately from the
	 * fetch, and reports the server's answer in a toast.
	 */
	class DeleteCollectionTask extends AsyncTask<Void, Void, String>{
		 @Override  
	        protected String doInBackground(Void... params) {
			 // This remaps a copy of userclass, so later fetches and item clicks keep the
			 // original value. 4 is sent as 3 and 10 is sent as 4.
			 int delClass = userclass;
			 if(userclass == 4)
				 delClass = 3;
			  else if(userclass == 10)
				 delClass = 4;
			  recode = DelCollectionUtil.deletCollection(userId, delClass, shopid);
			return recode;
		}
		 @Override  
	        protected void onPostExecute(String result) {  
	            super.onPostExecute(result);  
	            if(result!=null)  
	            {  
	            	// Results "2", "1" and "3" each show their own toast; a null or any other
	            	// string shows nothing and leaves the grid as it is.
	            	if(result.equals("2"))
	            	{
	            		Toast.makeText(MyRegisteredPartyActivity.this, "删除失败", Toast.LENGTH_LONG).show();
	            	}
	            	else if(result.equals("1"))
	            	{
	            		Toast.makeText(MyRegisteredPartyActivity.this, "删除成功", Toast.LENGTH_LONG).show();
	            		//再次刷新列表
	            		new getCollectionTask().execute();
	            	}
	            	else if(result.equals("3"))
	            	{
	            		Toast.makeText(MyRegisteredPartyActivity.this, "用户未收藏该信息，无法收藏 ", Toast.LENGTH_LONG).show();
	            	}
	            }
		 }
	}
	
	class getCollectionTask extends AsyncTask<Void, Void, String>{  

        @Override  
        protected String doInBackground(Void... params) {
        	dataList = new ArrayList<Map<String, Object>>();
			// dataList is replaced on the background thread but is read only after onPostExecute
			// runs, on the main thread.
			dataList = getData(userclass);
			return null;  
        }  
  
        @SuppressLint("NewApi")
		@Override  
        protected void onPostExecute(String result) 
        {  
        	super.onPostExecute(result);
        	// A new adapter and new listeners are installed on every fetch, so after a delete
        	// refresh the grid is bound to the newly fetched dataList.
        	CollectionShopGridViewAdapter orderadapter = new CollectionShopGridViewAdapter(MyRegisteredPartyActivity.this,dataList,collectionShopsGridView);
			collectionShopsGridView.setAdapter(orderadapter);
			//添加长按点击事件
			collectionShopsGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				 
	            @Override
	            public boolean onItemLongClick(AdapterView<?> parent, View view,
	                    final int position, long id) {
	            	// The id is taken from the pressed row's map and kept in the field, because
	            	// the confirm button runs later and DeleteCollectionTask reads the field
	            	// rather than taking a parameter.
	            	shopid = dataList.get(position).get("collectionshop_shopid").toString();
	            	AlertDialog.Builder builder=new AlertDialog.Builder(MyRegisteredPartyActivity.this);
	    		 	builder.setMessage("确认删除吗？");
	    		 	builder.setTitle("提示");
	    		 	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	    		 	
	    		 	@Override
	    		 	public void onClick(DialogInterface dialog, int which)
	    			{
	    		 		new DeleteCollectionTask().execute();
	    			}
	    		 	});
	    		 	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	    		 	    
	    		 	@Override
	    		 	public void onClick(DialogInterface dialog, int which) {
	    		 			dialog.dismiss();
	    		 	   }
	    		 	  });
	    		 		builder.create().show();
	            	// Returning true consumes the long press, so the ordinary item click does not
	            	// also fire.
	            	return true;
	            } 
	        });
	     //添加点击事件   
	        collectionShopsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
			      Log.v("", position+"");
			      // This local shopid shadows the field, so a tap does not change which entry a
			      // pending delete targets.
			      String shopid = dataList.get(position).get("collectionshop_shopid").toString();
			      Intent intent = new Intent();
			      Bundle bundle = new Bundle();
			      bundle.putString("shopid", shopid);
			      // The position is passed as a string extra; for example, row 2 becomes "2".
			      bundle.putString("position", position+"");
			      intent.putExtras(bundle);
			      
			      // userclass 1 opens shop details; 3 or 4 opens party details. Other values
			      // open nothing.
			      if(userclass==1){
			    	  intent.setClass(MyRegisteredPartyActivity.this, ShopDetailActivity.class);
			      }else if(userclass==4||userclass==3){
			    	  intent.setClass(MyRegisteredPartyActivity.this, PartyDetailActivity.class);
			      }
			      // setClass is the only thing here that gives the intent a component, so this
			      // check tells whether one of the branches above matched.
			      if(intent.getComponent()!=null)
			    	  startActivity(intent);
				}
			});
		 }
	}
}
