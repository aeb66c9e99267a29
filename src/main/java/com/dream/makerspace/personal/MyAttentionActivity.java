/*
 * Shows the signed-in user's collected entries of one category in a grid and lets the user delete
 * them. onCreate reads the heading text and a numeric user class from the launching intent's
 * extras. getCollectionTask then fetches the list off the main thread through getData and, back on
 * the main thread, installs a new adapter and the item listeners. A long press stores the item's
 * shop id in the shopid field. After the user confirms, DeleteCollectionTask sends the delete, and
 * on success it starts getCollectionTask again so the grid is rebuilt from the server.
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
import com.dream.makerspace.maker.MakerDetailActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.DelCollectionUtil;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionActivity extends Activity implements View.OnClickListener{

	private LinearLayout collectionShopsBack;
	private GridView collectionShopsGridView;
	private TextView collectionTypename;

	String collectiontypename;
	int userclass;

	String recode;
	/**
	 * Static, so it is shared by every instance of this activity; getData replaces it with a new
	 * list on each call.
	 */
	static List<Map<String, Object>> lista;
	Bundle bundle = null;
	String userId;
	/**
	 * Holds the shop id of the item last long-pressed; DeleteCollectionTask reads it when the
	 * confirm button starts that task.
	 */
	String shopid;

	/**
	 * Both item listeners index into this list by position, so it must be the list the current
	 * adapter was built from.
	 */
	static List<Map<String, Object>> dataList;

	boolean lockLongPressKey = false;

	SharedPreferenceUtil mSharedPreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectionshops_activity);
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		// An empty stored id is treated as no signed-in user.
		if ("".equals(userId)) {
			// 跳转到登录页面
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		// The extras must carry "collectiontype" (shown as the heading) and "userclass" (the
		// category number used by both requests).
		bundle = this.getIntent().getExtras();
		collectiontypename = bundle.getString("collectiontype");
		userclass = bundle.getInt("userclass");
		initViews();
		initEvents();

		// This is the first load; later loads start only after a delete returns "1".
		new getCollectionTask().execute();
	}


	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause use the same page name, so the Umeng analytics
		// calls pair up.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MyAttentionActivity");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MyAttentionActivity");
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

	//返回分类收藏数据
	private List getData(int userclass) {

		// Runs on getCollectionTask's background thread and blocks on the network call. The server
		// expects class 10 where this screen uses 4; the parameter is a local copy, so the field
		// userclass keeps 4.
		JSONObject json = new JSONObject();
		if (userclass == 4) {
			userclass = 10;
		}

		try {
			json.put("USERID", userId);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("USERCLASS", userclass);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String data_params = json.toString();
		String code_params = "U016";

		// The JSON body is posted with request code U016.
		String myData = ConnectUtils.Post_Myparams(data_params,code_params);

		// A new list is made on every call, so a null response, a Recode other than 1 or a parse
		// error all yield an empty list; if parsing fails partway, the items read before the error
		// stay in it.
		lista = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		if (myData != null) {
			JSONObject myDataObj;
			try {
				myDataObj = new JSONObject(myData);

				int Recode = myDataObj.getInt("Recode");

				if (Recode == 1 ) {
					JSONArray jsList = myDataObj.getJSONArray("List");
					for (int i = 0; i < jsList.length(); i++) {
						map = new HashMap<String, Object>();
						JSONObject jb = jsList.getJSONObject(i);
						// SHOPID is stored as an Integer; the listeners turn it back into a String
						// with toString.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();// 返回上一个界面
			break;
		}
	}


	//删除订购的商家信息
	class DeleteCollectionTask extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params) {
			// 删除接口的类型编号与列表接口不同，单独换算，不改动userclass
			int delClass = userclass;
			// The two checks must run in this order so each value is mapped once: 4 becomes 3 and
			// 10 becomes 4, while swapped checks would turn 10 into 4 and then into 3. Any other
			// class is sent unchanged.
			if (delClass == 4) {
				delClass = 3;
			}
			if (delClass == 10) {
				delClass = 4;
			}
			// The returned status string is interpreted in onPostExecute on the main thread.
			recode = DelCollectionUtil.deletCollection(userId, delClass, shopid);
			return recode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result, or a code other than 1, 2 or 3, shows nothing.
			if (result != null) {
				if (result.equals("2")) {
					Toast.makeText(MyAttentionActivity.this, "删除失败", Toast.LENGTH_LONG).show();
				} else if (result.equals("1")) {
					Toast.makeText(MyAttentionActivity.this, "删除成功", Toast.LENGTH_LONG).show();
					// Reloading builds a new adapter from the server's list, so the deleted item
					// drops out of the grid.
					new getCollectionTask().execute();//回调（关键）
				} else if (result.equals("3")) {
					Toast.makeText(MyAttentionActivity.this, "用户未收藏该信息，无法收藏 ", Toast.LENGTH_LONG).show();
				}
			}
		}
	}


	class getCollectionTask extends AsyncTask<Void, Void, String>{
		/**
		 * Holds getData's result until onPostExecute publishes it on the main thread.
		 */
		private List<Map<String, Object>> loaded;

		@Override
		protected String doInBackground(Void... params) {
			loaded = new ArrayList<Map<String, Object>>();
			// dataList is static and is replaced by each load's result when the new adapter is set.
			loaded = getData(userclass);
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dataList = loaded;
			CollectionShopGridViewAdapter orderadapter = new CollectionShopGridViewAdapter(MyAttentionActivity.this, dataList,
					collectionShopsGridView);
			collectionShopsGridView.setAdapter(orderadapter);

			// Listeners are reattached on every load, and each one reads dataList at click time.
			collectionShopsGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
						long id) {
					// The id is stored before the dialog opens because the confirm button starts
					// DeleteCollectionTask, which reads shopid.
					shopid = dataList.get(position).get("collectionshop_shopid").toString();
					AlertDialog.Builder builder=new AlertDialog.Builder(MyAttentionActivity.this);
					builder.setMessage("确认删除吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							new DeleteCollectionTask().execute();
						}
					});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
					// Returning true consumes the long press, so the item's normal click listener
					// does not also fire.
					return true;
				}
			});

			// 启动浏览详情页面
			//点击事件
			collectionShopsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
					Log.v("", position+"");
					// The id is passed to the next screen under the key "createid".
					String createid = dataList.get(position).get("collectionshop_shopid").toString();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("createid", createid);
					intent.putExtras(bundle);
					if (userclass == 4 || userclass == 10) {
						intent.setClass(MyAttentionActivity.this, MakerDetailActivity.class);		
					} 
					startActivity(intent);
				}
			});
		}
	}
}
