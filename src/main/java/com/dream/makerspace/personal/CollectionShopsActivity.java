/*
 * Activity that lists the user's collected items of one class. It takes the title from the
 * "collectiontype" extra and the class from the "userclass" extra. If no user is logged in, it
 * opens LoginActivity. getCollectionTask fetches the list in the background through getData, then
 * installs the adapter and the click handlers. A confirmed long press runs DeleteCollectionTask,
 * and on success the whole list is fetched again. The class number is changed on its way to the
 * server: 3 is queried as 4, and for deletion 4 is sent as 3 and 10 as 4.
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionShopsActivity extends Activity implements View.OnClickListener {
	SharedPreferenceUtil mSharedPreferenceUtil;
	Bundle bundle;
	private LinearLayout collectionShopsBack;
	private TextView collectionTypename;
	private GridView collectionShopsGridView;
	/**
	 * Static, so every instance of this activity shares one list, and a load in one replaces the
	 * list that another reads.
	 */
	static List<Map<String, Object>> dataList;
	static List<Map<String, Object>> lista;
	/**
	 * shopid is written by the long-press handler and read by DeleteCollectionTask.
	 */
	String collectiontypename, recode, shopid, userId;
	int userclass;
	boolean lockLongPressKey = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectionshops_activity);
		mSharedPreferenceUtil = new SharedPreferenceUtil(CollectionShopsActivity.this, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		// An empty id means no user is logged in. finish() only schedules the close, so the code
		// below still runs and starts a load.
		if ("".equals(userId)) {
			Intent intent = new Intent();
			intent.setClass(CollectionShopsActivity.this, LoginActivity.class);
			startActivity(intent);
			CollectionShopsActivity.this.finish();
		}
		bundle = getIntent().getExtras();
		collectiontypename = bundle.getString("collectiontype");
		// The class comes from the extras; getInt returns 0 if "userclass" is missing.
		userclass = bundle.getInt("userclass");
		initViews();
		initEvents();
		new getCollectionTask().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session and page tracking are paired between onResume and onPause under the
		// same page name.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("CollectionActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("CollectionActivity");
	}

	// 初始化控件
	private void initViews() {
		collectionShopsBack = (LinearLayout) findViewById(R.id.ll_back);
		collectionTypename = (TextView) findViewById(R.id.collection_typename);
		collectionShopsGridView = (GridView) findViewById(R.id.collectionshopsgridView);
		collectionTypename.setText(collectiontypename);
	}

	private void initEvents() {
		collectionShopsBack.setOnClickListener(CollectionShopsActivity.this);
	}

	// 获取收藏列表
	private List getData(int userclass) {
		JSONObject json = new JSONObject();
		// 类别3按类别4查询
		if (userclass == 3) {
			userclass = 4;
		}
		try {
			json.put("USERID", userId);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("USERCLASS", userclass);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "U016";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		// A null reply, a Recode other than 1, or a parse error leaves the list empty or holding
		// only the items read before the error.
		lista = new ArrayList<Map<String, Object>>();
		if (myData != null) {
			try {
				JSONObject myDataObj = new JSONObject(myData);
				if (myDataObj.getInt("Recode") == 1) {
					JSONArray jsList = myDataObj.getJSONArray("List");
					for (int i = 0; i < jsList.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jb = jsList.getJSONObject(i);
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

	// 获取收藏信息
	class getCollectionTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			// The empty list is replaced at once by the one getData returns.
			dataList = new ArrayList<Map<String, Object>>();
			dataList = getData(userclass);
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// There is no empty-list check here, so an empty result just shows an empty grid.
			CollectionShopGridViewAdapter orderadapter = new CollectionShopGridViewAdapter(CollectionShopsActivity.this, dataList,
					collectionShopsGridView);
			collectionShopsGridView.setAdapter(orderadapter);
			// 长按删除
			collectionShopsGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					shopid = dataList.get(position).get("collectionshop_shopid").toString();
					AlertDialog.Builder builder = new AlertDialog.Builder(CollectionShopsActivity.this);
					builder.setMessage("确认删除吗？");
					builder.setTitle("提示");

					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							new DeleteCollectionTask().execute();
						}
					});

					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});

					builder.create().show();

					// Returning true consumes the long press so no item click follows.
					return true;
				}
			});

			collectionShopsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.v("", position + "");
					String mshopid = dataList.get(position).get("collectionshop_shopid").toString();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("shopid", mshopid);
					bundle.putString("position", position + "");
					intent.putExtras(bundle);
					// Class 1 opens ShopDetailActivity and classes 3 or 4 open
					// PartyDetailActivity; any other class opens nothing.
					if (userclass == 1) {
						intent.setClass(CollectionShopsActivity.this, ShopDetailActivity.class);
					} else if (userclass == 4 || userclass == 3) {
						intent.setClass(CollectionShopsActivity.this, PartyDetailActivity.class);
					}
					// Without a component, startActivity is skipped, so classes other than 1, 3
					// and 4 do nothing on click.
					if (intent.getComponent() != null) {
						CollectionShopsActivity.this.startActivity(intent);
					}
				}
			});

		}
	}

	// 删除收藏请求
	class DeleteCollectionTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// The class sent for deletion is kept in a local, so later loads and clicks keep the
			// stored class. 10 is sent as 4 and 4 is sent as 3. The 4 check runs first, so 10
			// becomes 4 in one pass.
			int delclass = userclass;
			if (delclass == 4) {
				delclass = 3;
			}
			if (delclass == 10) {
				delclass = 4;
			}
			// The mapped class is sent, together with the shopid set by the last long press.
			recode = DelCollectionUtil.deletCollection(userId, delclass, shopid);
			return recode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				// "2" means the delete failed, "1" means it succeeded, and "3" means the item was
				// not in the collection. Null or any other value shows nothing.
				if (result.equals("2")) {
					Toast.makeText(CollectionShopsActivity.this, "删除失败", Toast.LENGTH_LONG).show();
				} else if (result.equals("1")) {
					Toast.makeText(CollectionShopsActivity.this, "删除成功", Toast.LENGTH_LONG).show();
					// The list is fetched again from the server instead of removing the item
					// locally.
					new getCollectionTask().execute();
				} else if (result.equals("3")) {
					Toast.makeText(CollectionShopsActivity.this, "用户未收藏该信息，无法收藏 ", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back layout is registered with this listener.
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}
}
