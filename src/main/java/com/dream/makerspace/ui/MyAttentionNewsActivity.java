/*
 * Shows the signed-in user's followed entries in four categories, each identified by a class code:
 * 4 for the entrepreneur tab, 7 for investor, 6 for teacher and 5 for project. Tapping a tab
 * starts getCollectionTask, whose background step calls getData to post request "U016" and parse
 * the rows, and whose UI step binds the rows to the list and installs the row listeners. A long
 * press asks for confirmation and then runs DeleteCollectionTask, which unfollows the row and
 * reloads the current tab. The shared field userclass records the selected tab, and shopid carries
 * the long-pressed row's id into the delete task.
 */
package com.dream.makerspace.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.maker.MakerDetailActivity;
import com.dream.makerspace.personal.LoginActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.DelCollectionUtil;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionNewsActivity extends Activity implements View.OnClickListener {

	SharedPreferenceUtil mSharedPreferenceUtil;
	String userId;
	/**
	 * Class code of the selected tab, read by the retry button, the unfollow call and the choice
	 * of detail screen.
	 */
	int userclass;
	/**
	 * Result string of the most recent unfollow call.
	 */
	String recode;

	private ListView lv_attention_list;

	private TextView tv_entrepreneur;
	private TextView tv_investor;
	private TextView tv_teacher;
	private TextView tv_project;

	private LinearLayout ll_attention_back;

	// 获取数据链表
	static List<Map<String, Object>> dataList;

	/**
	 * Rebuilt on each getData call and returned as its result.
	 */
	static List<Map<String, Object>> lista;

	boolean lockLongPressKey = false;

	/**
	 * Id of the row that was last long-pressed; it is set before the confirmation dialog opens and
	 * is read by DeleteCollectionTask.
	 */
	String shopid;

	Bundle bundle;
	private EmptyLayout error_layout;
	Context mContext = MyAttentionNewsActivity.this;
	private TopBar mTopbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention_news_activity);

		// 获取当前用户id
		mSharedPreferenceUtil = new SharedPreferenceUtil(
				MyAttentionNewsActivity.this, "userInfo");
		userId = mSharedPreferenceUtil.getId();

		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		// An empty stored id means nobody is signed in, so the login screen is opened and this
		// activity is finished.
		if ("".equals(userId)) {
			Intent intent = new Intent();
			intent.setClass(MyAttentionNewsActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		// The first view is the entrepreneur tab, class 4, which matches the orange highlight set
		// just below.
		userclass = 4;
		initViews();
		initTopBar();
		tv_entrepreneur.setTextColor(getResources().getColor(
				R.color.orange_background));
		initEvents();
		// With no network the error view is shown instead of fetching; its retry listener below
		// starts the fetch later.
		if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			new getCollectionTask(4).execute();
		}
		// Retry reloads the class of the selected tab.
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new getCollectionTask(userclass).execute();
			}
		});

	}

	// 标题
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("我的关注");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(
				R.drawable.select_new));
		// The left button closes the screen, and the right button has no action.
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {
				MyAttentionNewsActivity.this.finish();
			}
		});
		// Shows button index 0 and hides index 1 of the top bar.
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics page tracking under the name "MyAttentionActivity"; onPause ends the
		// same page so the start and end calls stay paired.
		MobclickAgent.onResume(MyAttentionNewsActivity.this);
		MobclickAgent.onPageStart("MyAttentionActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(MyAttentionNewsActivity.this);
		MobclickAgent.onPageEnd("MyAttentionActivity");
	}

	private void initViews() {

		tv_entrepreneur = (TextView) findViewById(R.id.tv_entrepreneur);
		tv_investor = (TextView) findViewById(R.id.tv_investor);
		tv_teacher = (TextView) findViewById(R.id.tv_teacher);
		tv_project = (TextView) findViewById(R.id.tv_project);

		lv_attention_list = (ListView) findViewById(R.id.lv_attention_list);

	}

	private void initEvents() {
		tv_entrepreneur.setOnClickListener(this);
		tv_investor.setOnClickListener(this);
		tv_teacher.setOnClickListener(this);
		tv_project.setOnClickListener(this);
	}

	/**
	 * Called from getCollectionTask.doInBackground because it does a blocking network post. It
	 * returns an empty list when the response is null, when Recode is not 1, or when the JSON is
	 * malformed; rows parsed before a mid-array error are kept. For example,
	 * {"Recode":1,"List":[{"SHOPID":12,...}]} yields one map with collectionshop_shopid 12.
	 */
	private List getData(int userclass) {

		JSONObject json = new JSONObject();
		try {
			json.put("USERID", userId);
			// The device IMEI is read from a static field on MainActivity.
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("USERCLASS", userclass);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String data_params = json.toString();
		String code_params = "U016";

		String myData = ConnectUtils.Post_Myparams(data_params, code_params);

		// A new list is created on each call, so a previous result is never appended to.
		lista = new ArrayList<Map<String, Object>>();
		if (myData != null) {
			JSONObject myDataObj;
			try {
				myDataObj = new JSONObject(myData);
				if (myDataObj.getInt("Recode") == 1) {
					JSONArray jsList = myDataObj.getJSONArray("List");

					for (int i = 0; i < jsList.length(); i++) {

						Map<String, Object> map = new HashMap<String, Object>();

						JSONObject jb = jsList.getJSONObject(i);
						map.put("collectionshop_shopid", jb.getInt("SHOPID"));
						map.put("collectionshop_shopname",
								jb.getString("SHOPNAME"));
						map.put("collectionshop_shopdesc",
								jb.getString("SHOPDESC"));
						map.put("collectionshop_shopimg",
								jb.getString("SHOPIMG"));

						lista.add(map);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lista;
	}

	/**
	 * Each tab starts a fetch for its own class code, makes its label orange and the other three
	 * black, and then records its class in userclass.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_entrepreneur:
			new getCollectionTask(4).execute();
			tv_entrepreneur.setTextColor(getResources().getColor(
					R.color.orange_background));
			tv_investor.setTextColor(Color.BLACK);
			tv_teacher.setTextColor(Color.BLACK);
			tv_project.setTextColor(Color.BLACK);
			userclass = 4;
			break;
		case R.id.tv_investor:
			new getCollectionTask(7).execute();
			tv_investor.setTextColor(getResources().getColor(
					R.color.orange_background));
			tv_entrepreneur.setTextColor(Color.BLACK);
			tv_teacher.setTextColor(Color.BLACK);
			tv_project.setTextColor(Color.BLACK);
			userclass = 7;
			break;
		case R.id.tv_teacher:
			new getCollectionTask(6).execute();
			tv_teacher.setTextColor(getResources().getColor(
					R.color.orange_background));
			tv_investor.setTextColor(Color.BLACK);
			tv_entrepreneur.setTextColor(Color.BLACK);
			tv_project.setTextColor(Color.BLACK);
			userclass = 6;
			break;
		case R.id.tv_project:
			new getCollectionTask(5).execute();
			tv_project.setTextColor(getResources().getColor(
					R.color.orange_background));
			tv_investor.setTextColor(Color.BLACK);
			tv_teacher.setTextColor(Color.BLACK);
			tv_entrepreneur.setTextColor(Color.BLACK);
			userclass = 5;
			break;
		default:
			break;
		}
	}

	/**
	 * Unfollows shopid for the current user and class. Server result "1" means success, "2"
	 * failure and "3" not followed; a null result or any other value shows no message.
	 */
	class DeleteCollectionTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			recode = DelCollectionUtil.deletCollection(userId, userclass,
					shopid);
			return recode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.equals("2")) {
					Toast.makeText(MyAttentionNewsActivity.this, "取消失败", Toast.LENGTH_LONG)
							.show();
				} else if (result.equals("1")) {
					Toast.makeText(MyAttentionNewsActivity.this, "取消成功", Toast.LENGTH_LONG)
							.show();
					new getCollectionTask(4).execute();

					// Reloads the tab that is showing, so the removed row disappears from the
					// list.
					switch (userclass) {
					case 4:
						new getCollectionTask(4).execute();

						break;
					case 5:
						new getCollectionTask(5).execute();

						break;
					case 6:
						new getCollectionTask(6).execute();

						break;
					case 7:
						new getCollectionTask(7).execute();

						break;
					}

				} else if (result.equals("3")) {
					Toast.makeText(MyAttentionNewsActivity.this,
							"用户未收藏该信息，无法收藏 ", Toast.LENGTH_LONG).show();
				}
			}

		}

	}

	/**
	 * The class code is fixed when the task is built, so each fetch loads the tab that started it
	 * even if userclass changes while it runs.
	 */
	class getCollectionTask extends AsyncTask<Void, Void, String> {

		private int userclasstemp;

		public getCollectionTask(int temp) {
			this.userclasstemp = temp;
		}

		@Override
		protected String doInBackground(Void... params) {
			// The static dataList is replaced on the background thread and then read in
			// onPostExecute on the UI thread.
			MyAttentionNewsActivity.dataList = new ArrayList<Map<String, Object>>();
			MyAttentionNewsActivity.dataList = getData(userclasstemp);
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The network is checked again after the fetch, so a dropped connection shows the
			// network error rather than "no data".
			if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			} else if (dataList.size() > 0) {
				// Holding this reference keeps the listeners reading the rows of this adapter
				// after a later fetch replaces dataList.
				final List<Map<String, Object>> shownList = dataList;
				AttentionListAdapter adapter = new AttentionListAdapter(
						MyAttentionNewsActivity.this, shownList,
						lv_attention_list);
				lv_attention_list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Both listeners index the list bound to the adapter by row position.
				lv_attention_list
						.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// The row's shop id is stored in the field because
								// DeleteCollectionTask reads it from there.
								shopid = shownList.get(arg2)
										.get("collectionshop_shopid")
										.toString();

								AlertDialog.Builder builder = new AlertDialog.Builder(
										MyAttentionNewsActivity.this);
								builder.setMessage("是否取消关注？");
								builder.setTitle("提示");
								builder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// The unfollow request runs off the UI thread, and
												// its result arrives in
												// DeleteCollectionTask.onPostExecute.
												new DeleteCollectionTask()
														.execute();
											}
										});
								builder.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
											}
										});
								builder.create().show();
								// Returning true consumes the long press, so no item click follows
								// it.
								return true;
							}
						});
				lv_attention_list
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Log.v("", position + "");

								String createid = shownList.get(position)
										.get("collectionshop_shopid")
										.toString();

								Intent intent = new Intent();
								Bundle bundle = new Bundle();

								System.out.println("Attention---userclass----->"
										+ userclass);
								// The detail screen is chosen by userclass at the time of the tap.
								// Class 4 passes the id under "createid", and classes 5, 6 and 7
								// pass it under "id". For example, tapping row id 12 on the
								// project tab (5) opens ProjectDetailActivity with id "12".
								if (userclass == 4) {
									bundle.putString("createid", createid);
									intent.setClass(
											MyAttentionNewsActivity.this,
											MakerDetailActivity.class);
								} else if (userclass == 5) {
									bundle.putString("id", createid);
									intent.setClass(
											MyAttentionNewsActivity.this,
											ProjectDetailActivity.class);
								} else if (userclass == 6) {
									bundle.putString("id", createid);
									intent.setClass(
											MyAttentionNewsActivity.this,
											TutorDetailActivity.class);
								} else if (userclass == 7) {
									bundle.putString("id", createid);
									intent.setClass(
											MyAttentionNewsActivity.this,
											InvestorDetailActivity.class);
								}
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
				// Hiding the loading or error overlay reveals the filled list.
				error_layout.dismiss();
			} else {
				// A successful fetch that returns no rows shows the empty state.
				error_layout.setErrorType(EmptyLayout.NODATA);
			}
		}
	}
}
