/*
 * Shows a paged feed of posts with their replies in a pull-to-refresh expandable list, and lets a
 * logged-in user publish, comment or reply. getBusinessDetail and getDataNew post a paged JSON
 * request and parse each post into a map in list and its replies into the entry of c with the same
 * index. newlista is the list the adapter binds groups from. After a load, a message to mHandler
 * rebuilds the adapter, expands the groups and scrolls to selection. Pull-down reloads page one
 * through GetDataTask, pull-up appends the next page through getBusinessDetail, and results from
 * the publish and comment screens reset paging and reload.
 */
package com.dream.makerspace.friendscircel;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.lazylist.ImageLoaderForFriendscircel;
import com.dream.makerspace.personal.LoginActivity;
import com.dream.makerspace.personal.MySayPublishActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.CustomProgressDialog;
import com.dream.makerspace.views.EmptyLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsCircleActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Group index that message 0 selects after the adapter is rebuilt; pull-up sets it to the last
	 * post already shown, and the comment screen's result sets it to the post that was commented.
	 */
	int selection = 0;
	int totalNum = 0;
	/**
	 * Count of posts shown when the last pull-up began; it is also passed to the comment screen.
	 */
	int currentNum = 1;
	/**
	 * Page number sent as CurrentPage; pull-up increments it and each full reload sets it back to
	 * 1.
	 */
	int currentPage = 1;
	/**
	 * Posts per request. The comment return widens it for one request, and getBusinessDetail's
	 * onPostExecute puts it back to 10.
	 */
	int pageSize = 10;
	TextView mTitleView;
	Map<String, Object> map, maphuifu;
	int ListPos;
	Context mContext = this;
	private PullToRefreshExpandableListView friendCircleListView;
	ExpandableListView expandableListView;
	/**
	 * list holds one map per post; listhuifu holds the replies of the post parsed last.
	 */
	List<Map<String, Object>> list, listfromnet, listhuifu;
	MyExListViewAdapter adapter;
	private ImageLoaderForFriendscircel imageLoader;
	String userId, dynamicid, replycontnet;
	/**
	 * c's entry at index i holds the reply maps of post i in list, and the adapter reads children
	 * from it.
	 */
	List<List<Map<String, Object>>> c;
	/**
	 * Replies of the page that getDataNew parsed last, or null when that load gave no page.
	 */
	private List<List<Map<String, Object>>> pagec;
	/**
	 * mSharedPreferenceUtil gates actions with getIsLogin and supplies getId for replies;
	 * mSharedPreferenceUtilforcache keeps the last feed response in the friendInfo store.
	 */
	private SharedPreferenceUtil mSharedPreferenceUtil,
			mSharedPreferenceUtilforcache;
	/**
	 * newlista is what the adapter counts and binds groups from; after getBusinessDetail it is the
	 * same object as list, so appending to list also grows newlista.
	 */
	List<Map<String, Object>> oldlist, oldlilsthuifu, tempdatalist, newlista;
	private EmptyLayout error_layout;
	private TextView publish;
	private boolean pullup = false;
	String device_model;
	int scrolledX;
	int scrolledY;

	/**
	 * Builds the lists before any load can use them, shows the loading state, starts the first
	 * page or shows the network error, and wires both pull directions.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.business_circle_activity);
		imageLoader = new ImageLoaderForFriendscircel(getApplicationContext());
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		mSharedPreferenceUtilforcache = new SharedPreferenceUtil(this,
				"friendInfo");
		// The lists read by the callbacks and the adapter are created here, before prepareView and
		// the first load, because those readers do no null checks.
		list = new ArrayList<Map<String, Object>>();
		c = new ArrayList<List<Map<String, Object>>>();
		oldlist = new ArrayList<Map<String, Object>>();
		oldlilsthuifu = new ArrayList<Map<String, Object>>();
		tempdatalist = new ArrayList<Map<String, Object>>();
		newlista = new ArrayList<Map<String, Object>>();
		Log.v("newList111111111111", "" + newlista.size() + "---");

		prepareView();
		// Without a network the error layout stays up; tapping it calls getBusinessDetail again
		// (see prepareView).
		if (NetWorkUtils.isNetWorkAvaliable(mContext)) {
			getBusinessDetail();
		} else {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
		// 设置刷新模式
		friendCircleListView.setMode(PullToRefreshBase.Mode.BOTH);
		friendCircleListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						String tips1;
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"MM-dd HH:mm:ss");
						tips1 = "正在刷新";
						friendCircleListView.getLoadingLayoutProxy()
								.setRefreshingLabel(tips1);
						friendCircleListView.getLoadingLayoutProxy()
								.setPullLabel("下拉刷新");
						friendCircleListView.getLoadingLayoutProxy()
								.setReleaseLabel("释放刷新");
						friendCircleListView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"最后更新时间:" + dateFormat.format(new Date()));

						if (NetWorkUtils.isNetWorkAvaliable(mContext)) {
							// The reload replaces list and c when page one arrives, so the first
							// page is not appended after the posts already shown.
							selection = 0;
							currentPage = 1;
							new GetDataTask(true).execute();

						} else {
							// Ending the refresh at once hides the header; nothing is loaded and
							// the list stays as it was.
							friendCircleListView.onRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						String label = "更多";
						friendCircleListView.getLoadingLayoutProxy()
								.setPullLabel(label);
						String tips1 = "加载中...";
						friendCircleListView.getLoadingLayoutProxy()
								.setRefreshingLabel(tips1);
						// Example: with 20 posts shown, currentNum becomes 20 and selection 19, so
						// after page 3 is appended the list returns to the last post seen.
						currentNum = newlista.size();
						selection = currentNum - 1;
						if (NetWorkUtils.isNetWorkAvaliable(mContext)) {
							// getBusinessDetail appends to list and c instead of replacing them,
							// so only the new page is added below the shown posts.
							currentPage++;
							getBusinessDetail();
						} else {
							// The delay keeps the loading header visible for two seconds before
							// the failure toast.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									friendCircleListView.onRefreshComplete();
									Toast.makeText(FriendsCircleActivity.this,
											"加载失败，请稍后再试", Toast.LENGTH_SHORT)
											.show();
								}
							}, 2000);
						}
					}
				});
	} // oncreat结束

	//友盟统计分析
			@Override
			public void onResume() {
				super.onResume();
				// onPageStart here and onPageEnd in onPause use the same page name so the
				// analytics SDK can pair them.
				MobclickAgent.onResume(FriendsCircleActivity.this);
				MobclickAgent.onPageStart("FriendsCircleActivity");
			}

			@Override
			public void onPause() {
				super.onPause();
				MobclickAgent.onPause(FriendsCircleActivity.this);
				MobclickAgent.onPageEnd("FriendsCircleActivity");
			}
	/**
	 * Finds the list and error views and sets the loading state; it must run before
	 * getBusinessDetail, whose callback uses error_layout and expandableListView.
	 */
	private void prepareView() {
		friendCircleListView = (PullToRefreshExpandableListView) this
				.findViewById(R.id.friendcircle_listView);
		// 不显示分组指示器
		friendCircleListView.getRefreshableView().setGroupIndicator(null);
		// 去掉分割线
		friendCircleListView.getRefreshableView().setDivider(null);
		// expandableListView is the inner list that receives the adapter and the group expansion
		// calls.
		expandableListView = friendCircleListView.getRefreshableView();
		error_layout = (EmptyLayout) this.findViewById(R.id.error_layout);
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		publish = (TextView) this.findViewById(R.id.publish);
		publish.setOnClickListener(this);
		// A retry from the error layout reloads with the current paging fields and appends to list
		// and c.
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBusinessDetail();
			}
		});

	}

	/****** 从网络获取一页数据 *********/
	private List getDataNew(int pagesize, int currentpage, String wheres) {
		// Runs on GetDataTask's worker thread, posting synchronously and writing totalNum,
		// oldlist, pagec and listhuifu from there.
		JSONObject json = new JSONObject();
		listfromnet = new ArrayList<Map<String, Object>>();
		// Cleared first so a null response or a JSONException leaves pagec null, which tells
		// GetDataTask to keep the shown data.
		pagec = null;
		try {
			json.put("PageSize", pagesize);
			json.put("CurrentPage", currentpage);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			// wheres is sent as USERID; GetDataTask passes "0", the same value getBusinessDetail
			// sends.
			json.put("USERID", wheres);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "U011_2";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		// On a null response nothing is parsed and the method returns whatever oldlist already
		// held.
		if (myData != null) {
			try {
				// Unlike getBusinessDetail, this builds lists of just this page, which GetDataTask
				// puts in list and c on the UI thread.
				List<Map<String, Object>> pageList = new ArrayList<Map<String, Object>>();
				List<List<Map<String, Object>>> pageC = new ArrayList<List<Map<String, Object>>>();
				JSONObject jArray = new JSONObject(myData);
				int reco = jArray.getInt("Recode");
				totalNum = jArray.getInt("TotalNum");
				JSONArray jsList = jArray.getJSONArray("List");
				for (int i = 0; i < jsList.length(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					JSONObject jb = jsList.getJSONObject(i);
					map.put("usernick", jb.getString("USERNICK")); // 发表人姓名
					map.put("userid", jb.getString("USERID")); // 发表人id
					map.put("userimg", jb.getString("USERIMG")); // 发表人头像
					map.put("huinum", jb.getString("HUINUM")); // 回复数
					map.put("dynamicid", jb.getString("DYNAMICID")); // 动态ID
					map.put("dynamicname", jb.getString("DYNAMICNAME")); // 动态文字
					map.put("addtime", jb.getString("ADDTIME")); // 发表时间
					map.put("dynamicsource", jb.getString("DYNAMICSOURCE")); // 他的手机型号

					// optJSONArray gives null when List_hui is missing, so such a post gets an
					// empty reply list rather than failing.
					JSONArray jsListC = jb.optJSONArray("List_hui");
					listhuifu = new ArrayList<Map<String, Object>>();
					if (jsListC != null) {
						for (int j = 0; j < jsListC.length(); j++) {
							maphuifu = new HashMap<String, Object>();
							JSONObject jbC = jsListC.getJSONObject(j);
							maphuifu.put("usernick", jbC.getString("USERNICK")); // 评论人姓名
							maphuifu.put("userid", jbC.getString("USERID")); // 评论人id
							maphuifu.put("userimg", jbC.getString("USERIMG")); // 评论人头像
							maphuifu.put("dynamicname",
									jbC.getString("DYNAMICNAME")); // 评论内容
							maphuifu.put("replytime", jbC.getString("ADDTIME")); // 评论时间
							listhuifu.add(maphuifu); // 一个人的多条评论

						}
					}
					// Adding replies and post in the same iteration keeps index i of pageC
					// matching index i of pageList.
					pageC.add(listhuifu);
					pageList.add(map);

				}
				// Assigned only after the loop finishes, so a parse error part way keeps the
				// previous oldlist and a null pagec.
				oldlist = pageList;
				pagec = pageC;
				oldlilsthuifu = listhuifu;

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// Example: if the request fails after an earlier load, the return value is the list
		// already on screen; GetDataTask does not use it because pagec is null.
		return oldlist;
	}

	/***************** 解析数据，并显示出来 *********************/
	public void getBusinessDetail() {
		// Fetches one page with pageSize and currentPage in doInBackground, then parses it in
		// onPostExecute on the UI thread and appends it to list and c; the task is handed to
		// putAsyncTask.
		putAsyncTask(new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				JSONObject json = new JSONObject();
				try {
					json.put("PageSize", pageSize);
					json.put("CurrentPage", currentPage);
					json.put("USERIMEI", MainActivity.PhoneIMEI);
					// USERID is 0 for this request.
					json.put("USERID", 0);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String data_params = json.toString();
				String code_params = "U011_2";
				String myData = ConnectUtils.Post_Myparams(data_params,
						code_params);
				return myData;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// Resetting here, after doInBackground has built its request, lets the comment
				// return use a larger pageSize for exactly one request.
				pageSize = 10;
				// A non-empty response is saved as the cache; a null or empty one is replaced by
				// the cached text, so the last feed can still be shown without a network.
				if (result != null && !result.equals("")) {
					mSharedPreferenceUtilforcache.setJsonString(result);
				} else {
					result = mSharedPreferenceUtilforcache.getJsonString();
				}

				// Only when both the response and the cache are empty does the network error show.
				if (result != null && result.length() > 0) {
					error_layout.dismiss();
					try {
						JSONObject jArray = new JSONObject(result);
						int reco = jArray.getInt("Recode");
						totalNum = jArray.getInt("TotalNum");
						JSONArray jsList = jArray.getJSONArray("List");
						// Each post and its replies are appended together, so position i in list
						// and in c stays the same post.
						for (int i = 0; i < jsList.length(); i++) {
							map = new HashMap<String, Object>();
							JSONObject jb = jsList.getJSONObject(i);
							map.put("usernick", jb.getString("USERNICK")); // 发表人姓名
							map.put("userid", jb.getString("USERID")); // 发表人id
							map.put("userimg", jb.getString("USERIMG")); // 发表人头像
							map.put("huinum", jb.getString("HUINUM")); // 回复数
							map.put("dynamicid", jb.getString("DYNAMICID")); // 动态ID
							map.put("dynamicname", jb.getString("DYNAMICNAME")); // 动态文字
							map.put("addtime", jb.getString("ADDTIME")); // 发表时间
							map.put("dynamicsource",
									jb.getString("DYNAMICSOURCE")); // 他的手机型号
							/*************** 回复 ****************/
							JSONArray jsListC = jb.optJSONArray("List_hui");
							listhuifu = new ArrayList<Map<String, Object>>();
							if (jsListC != null) {
								for (int j = 0; j < jsListC.length(); j++) {
									maphuifu = new HashMap<String, Object>();
									JSONObject jbC = jsListC.getJSONObject(j);
									maphuifu.put("usernick",
											jbC.getString("USERNICK")); // 评论人姓名
									maphuifu.put("userid",
											jbC.getString("USERID")); // 评论人id
									maphuifu.put("userimg",
											jbC.getString("USERIMG")); // 评论人头像
									maphuifu.put("dynamicname",
											jbC.getString("DYNAMICNAME")); // 评论内容
									maphuifu.put("replytime",
											jbC.getString("ADDTIME")); // 评论时间
									listhuifu.add(maphuifu); // 一个人的多条评论
								}
							}
							// A post without List_hui still adds an empty list here, so c keeps
							// one entry per post.
							c.add(listhuifu);
							list.add(map);

						}
						// newlista is pointed at list itself, not copied, so the adapter sees each
						// later append to list.
						oldlist = list;
						newlista = list;
						Log.v("newList首次加载", newlista.size() + "---");
						oldlilsthuifu = listhuifu;
						// Message 0 rebuilds the adapter, expands the groups, selects selection
						// and ends the pull refresh.
						mHandler.sendEmptyMessage(0);

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else {
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			}
		});
	}

	/**
	 * Loads the page given by pageSize and currentPage behind a progress dialog and, unlike
	 * getBusinessDetail, replaces list and c with the result; it neither reads nor writes the
	 * cache.
	 */
	public void getBusinessDetailforreturn() {
		putAsyncTask(new AsyncTask<Void, Void, String>() {
			private CustomProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is made once per task object, shown before the request and dismissed
				// in onPostExecute.
				if (progressDialog == null) {
					progressDialog = CustomProgressDialog
							.createDialog(FriendsCircleActivity.this);
					progressDialog.setMessage("正在加载中...");
				}

				progressDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				JSONObject json = new JSONObject();
				try {
					json.put("PageSize", pageSize);
					json.put("CurrentPage", currentPage);
					json.put("USERIMEI", MainActivity.PhoneIMEI);
					json.put("USERID", 0);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String data_params = json.toString();
				String code_params = "U011_2";
				String myData = ConnectUtils.Post_Myparams(data_params,
						code_params);
				return myData;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				progressDialog.dismiss();

				pageSize = 10;

				try {
					// A null response leaves list and c untouched and sends no message.
					if (result != null) {
						// Fresh lists here drop the posts shown before, so the reply lists in c
						// line up with the new list from index 0.
						list = new ArrayList<Map<String, Object>>();
						c = new ArrayList<List<Map<String, Object>>>();
						JSONObject jArray = new JSONObject(result);
						int reco = jArray.getInt("Recode");
						totalNum = jArray.getInt("TotalNum");
						JSONArray jsList = jArray.getJSONArray("List");
						for (int i = 0; i < jsList.length(); i++) {
							map = new HashMap<String, Object>();
							JSONObject jb = jsList.getJSONObject(i);
							map.put("usernick", jb.getString("USERNICK")); // 发表人姓名
							map.put("userid", jb.getString("USERID")); // 发表人id
							map.put("userimg", jb.getString("USERIMG")); // 发表人头像
							map.put("huinum", jb.getString("HUINUM")); // 回复数
							map.put("dynamicid", jb.getString("DYNAMICID")); // 动态ID
							map.put("dynamicname", jb.getString("DYNAMICNAME")); // 动态文字
							map.put("addtime", jb.getString("ADDTIME")); // 发表时间
							map.put("dynamicsource",
									jb.getString("DYNAMICSOURCE")); // 他的手机型号
							/*************** 回复 ****************/
							JSONArray jsListC = jb.optJSONArray("List_hui");
							listhuifu = new ArrayList<Map<String, Object>>();
							if (jsListC != null) {
								for (int j = 0; j < jsListC.length(); j++) {
									maphuifu = new HashMap<String, Object>();
									JSONObject jbC = jsListC.getJSONObject(j);
									maphuifu.put("usernick",
											jbC.getString("USERNICK")); // 评论人姓名
									maphuifu.put("userid",
											jbC.getString("USERID")); // 评论人id
									maphuifu.put("userimg",
											jbC.getString("USERIMG")); // 评论人头像
									maphuifu.put("dynamicname",
											jbC.getString("DYNAMICNAME")); // 评论内容
									maphuifu.put("replytime",
											jbC.getString("ADDTIME")); // 评论时间
									listhuifu.add(maphuifu); // 一个人的多条评论
								}
							}
							c.add(listhuifu);
							list.add(map);

						}
						oldlist = list;
						newlista = list;
						oldlilsthuifu = listhuifu;
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		});
	}

	/************* 刷新列表 *****************/
	Handler mHandler = new Handler() {
		// The handler is created with the activity on the UI thread, so this runs there; message 0
		// follows a full load, 121 follows an append and leaves scroll and refresh state to the
		// caller.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 适配器
				// A new adapter each time makes the list read newlista and c again from scratch.
				adapter = new MyExListViewAdapter();
				expandableListView.setAdapter(adapter);
				// getCount is taken right after setAdapter, while no group is expanded yet, and
				// that many groups are expanded below.
				int groupCount = expandableListView.getCount();
				Log.i("-------", "groupCount=" + groupCount);

				for (int i = 0; i < groupCount; i++) {
					expandableListView.expandGroup(i);
				}
				// Example: after a comment on post 23, selection is 23 and this scrolls the
				// reloaded list to that post.
				expandableListView.setSelectedGroup(selection);
				friendCircleListView.onRefreshComplete();
				break;
			case 121: // 适配器
				adapter = new MyExListViewAdapter();
				expandableListView.setAdapter(adapter);
				// Unlike case 0 it counts groups from the adapter and neither selects a group nor
				// ends the refresh.
				int groupCount2 = adapter.getGroupCount();
				Log.i("-------", "---groupCount=" + groupCount2);

				/************* 默认展开所有的group ******************/
				for (int i = 0; i < groupCount2; i++) {
					expandableListView.expandGroup(i);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 456 is the comment screen started from a group's reply view; 91 is the
		// publish screen started from the publish button.
		if ((requestCode == 456) && (resultCode == RESULT_OK)) {// 评论之后的返回
			Bundle resultData = new Bundle();
			Bundle requestBundle = data.getExtras();
			if (requestBundle != null) {
				// The post index is read back from the returned extras, matching the selection the
				// reply click put in its bundle.
				selection = requestBundle.getInt("selection");
				currentPage = 1;
				// Example: selection 23 gives pageSize 33, so one request for page 1 asks for 33
				// posts, enough to reach index 23; getBusinessDetail resets pageSize to 10
				// afterwards.
				pageSize = requestBundle.getInt("selection") + 10;
				// New lists are needed because getBusinessDetail appends; without them the reload
				// would follow the old posts.
				list = new ArrayList<Map<String, Object>>();
				c = new ArrayList<List<Map<String, Object>>>();
				getBusinessDetail();

			}

		} else if ((requestCode == 91) && (resultCode == RESULT_OK)) {// 发表之后的返回
			// A new post brings the feed back to page one with the first post selected.
			selection = 0;
			currentPage = 1;
			pageSize = 10;
			list = new ArrayList<Map<String, Object>>();
			c = new ArrayList<List<Map<String, Object>>>();
			getBusinessDetail();

		}

	}

	@Override
	public void onClick(View v) {
		// Publishing needs a login; without one a toast shows and the login screen opens without a
		// result, so the feed is not reloaded afterwards.
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.publish:
			if (mSharedPreferenceUtil.getIsLogin()) {
				intent.setClass(FriendsCircleActivity.this,
						MySayPublishActivity.class);
				startActivityForResult(intent, 91);
			} else {
				Toast.makeText(FriendsCircleActivity.this, "您还没有登录，请您先登录！",
						Toast.LENGTH_SHORT).show();
				Intent toLogin = new Intent(FriendsCircleActivity.this,
						LoginActivity.class);
				startActivity(toLogin);
			}
			break;
		}
	}

	/*************** 网络请求 ***************/
	private class GetDataTask extends AsyncTask<Void, Void, List> {

		/**
		 * True for pull-down, which reloads page one and replaces the shown data; false asks for
		 * the page after currentPage and appends it.
		 */
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List doInBackground(Void... params) {
			try {
				// The one-second pause runs on the worker thread, before the request.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			tempdatalist = new ArrayList<Map<String, Object>>();
			Log.v("tempdatalistsize00", tempdatalist.size() + "---");
			if (isDropDown) {
				tempdatalist = getDataNew(10, 1, "0");
			} else {
				// currentPage is incremented on the worker thread before the request is built.
				currentPage++;
				tempdatalist = getDataNew(10, currentPage, "0");
			}
			Log.v("tempdatalistsize000000000", tempdatalist.size() + "---");
			return tempdatalist;
		}

		@Override
		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			if (isDropDown) {
				// Pull-down replaces the shown posts. If the network dropped meanwhile, or no
				// page was read, the adapter data is left as it was.
				if (NetWorkUtils.isNetWorkAvaliable(mContext)) {
					if (pagec != null) {
						list = tempdatalist;
						c = pagec;
						newlista = tempdatalist;
					}
					Log.v("newList下拉", newlista.size() + "---");
					// The message is sent even when pagec is null, so the old data is rebound and
					// the refresh ends.
					mHandler.sendEmptyMessage(0);

				}
			} else {
				// Appends the page to newlista, which after getBusinessDetail is the same object
				// as list.
				newlista.addAll(tempdatalist);
				Log.v("newList上拉", newlista.size() + "---");
				Log.v("tempdatalist", tempdatalist.size() + "---");
				mHandler.sendEmptyMessage(121);
			}
			// Ending the refresh here also covers a pull-down without a network, where no message
			// is sent.
			friendCircleListView.onRefreshComplete();
		}
	}

	/**************** 适配器 *******************/
	class MyExListViewAdapter extends BaseExpandableListAdapter {
		/**
		 * Groups come from newlista and children from c by the same index, so both must hold the
		 * posts in the same order and c needs an entry for each group.
		 */
		@Override
		public int getGroupCount() {
			Log.v("newList适配器", newlista.size() + "---");
			return newlista.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// 有微博评论时，则显示全部评论。 否则不显示；
			return c.get(groupPosition).size();

		}

		@Override
		public Object getGroup(int groupPosition) {
			// The group object is just its index; the views read post data from newlista directly.
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return c.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		/************** 父条目 *****************/
		@SuppressWarnings({ "deprecation", "unchecked" })
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A recycled convertView keeps its old tags and listeners, so this method sets them
			// again for the current groupPosition.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.friendsay_parentitem, null);
			}
			final ImageView userimg = (ImageView) convertView
					.findViewById(R.id.user_img);
			TextView username = (TextView) convertView
					.findViewById(R.id.user_name);
			TextView publishdate = (TextView) convertView
					.findViewById(R.id.publish_date);
			TextView publishcontent = (TextView) convertView
					.findViewById(R.id.publish_content);

			TextView reply = (TextView) convertView.findViewById(R.id.reply);
			// The position travels in the tag so the click handler reads the group of this view at
			// click time.
			reply.setTag(groupPosition);

			final LinearLayout replyLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.replyLinear);
			final EditText replyEdit = (EditText) convertView
					.findViewById(R.id.replyEdit);
			Button replyButton = (Button) convertView
					.findViewById(R.id.replyButton);
			replyButton.setTag(groupPosition);

			if (newlista.size() > 0) {
				Log.v("newList适配器2", newlista.size() + "---");
				// userId keeps the author id of the group bound most recently. MyPublishTask sends
				// the logged-in user's id instead.
				userId = newlista.get(groupPosition).get("userid").toString();
				String imgurl = newlista.get(groupPosition).get("userimg")
						.toString();
				imageLoader.DisplayImage(imgurl, userimg);
				String name = newlista.get(groupPosition).get("usernick")
						.toString();
				username.setText(name);
				String date = newlista.get(groupPosition).get("addtime")
						.toString();
				publishdate.setText(date);
				String content = newlista.get(groupPosition).get("dynamicname")
						.toString();
				publishcontent.setText(content);
			}

			convertView.setClickable(true);

			reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();

					// dynamicid is a shared field set on each click and read here for the bundle
					// or by MyPublishTask.
					dynamicid = newlista.get(pos).get("dynamicid").toString();
					if (mSharedPreferenceUtil.getIsLogin()) {

						/************* 回复评论界面 *****************/
						Bundle bundle = new Bundle();
						bundle.putString("dynamicid", dynamicid);
						// onActivityResult reads selection back from the result to reload enough
						// posts to reach this one.
						bundle.putInt("selection", pos);
						bundle.putInt("currentPage", currentPage);
						bundle.putInt("currentNum", currentNum);
						Intent intent = new Intent();
						intent.setClass(FriendsCircleActivity.this,
								CommentSayActivity.class);
						intent.putExtras(bundle);
						// Request code 456 makes onActivityResult reload the feed up to this post.
						startActivityForResult(intent, 456);

					} else {
						Toast.makeText(FriendsCircleActivity.this,
								"您还没有登录，请您先登录！", Toast.LENGTH_SHORT).show();
						Intent toLogin = new Intent(FriendsCircleActivity.this,
								LoginActivity.class);
						startActivity(toLogin);

					}
				}
			});

			replyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/************** 发表评论 ****************/
					replycontnet = replyEdit.getText().toString();
					int pos = (Integer) v.getTag();
					dynamicid = newlista.get(pos).get("dynamicid").toString();
					new MyPublishTask().execute();
					// The inline reply row is hidden as soon as the task starts, whatever its
					// result.
					replyLinearLayout.setVisibility(View.GONE);
				}
			});
			return convertView;
		}

		/*************** 子条目 ***********************/
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.mysay_childitem, null);
			}
			ImageView userimg_hui = (ImageView) convertView
					.findViewById(R.id.reply_img);
			TextView username_hui = (TextView) convertView
					.findViewById(R.id.reply_name);
			TextView publishcontent_hui = (TextView) convertView
					.findViewById(R.id.reply_content);
			TextView replytime_hui = (TextView) convertView
					.findViewById(R.id.reply_date);
			// Children are read from c's entry for groupPosition at childPosition;
			// getChildrenCount bounds childPosition by that list's size.
			if (c.size() > 0) {
				String imgurl = c.get(groupPosition).get(childPosition)
						.get("userimg").toString();
				String name = c.get(groupPosition).get(childPosition)
						.get("usernick").toString();
				String content = c.get(groupPosition).get(childPosition)
						.get("dynamicname").toString();
				String time = c.get(groupPosition).get(childPosition)
						.get("replytime").toString();
				imageLoader.DisplayImage(imgurl, userimg_hui);
				username_hui.setText(name);
				publishcontent_hui.setText(content);
				replytime_hui.setText(time);
			}
			return convertView;

		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			/************** 子条目不可选中 *****************/
			return false;
		}

		@Override
		public void notifyDataSetChanged() {

			/************* 默认展开所有的group ******************/
			int groupCount = expandableListView.getCount();
			Log.i("-------", "groupCount=" + groupCount);
			super.notifyDataSetChanged();

			for (int i = 0; i < groupCount; i++) {
				expandableListView.expandGroup(i);
			}

		}

	}

	/************** 回复上传任务 ************/
	class MyPublishTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Sends one reply: the text from replycontnet, the logged-in user's id, the target
			// post id as HUIFUID and the device model as DYNAMICSOURCE.
			device_model = Build.MODEL;
			JSONObject json = new JSONObject();
			try {
				json.put("DYNAMICNAME", replycontnet);
				json.put("USERID", mSharedPreferenceUtil.getId());
				json.put("HUIFUID", dynamicid);
				json.put("DYNAMICSOURCE", device_model);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String data_params = json.toString();
			// U010 is sent here in place of the feed's U011_2.
			String code_params = "U010";
			String myData = ConnectUtils.Post_Myparams(data_params, code_params);
			return myData;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					int reco = new JSONObject(result).getInt("Recode");
					// Recode 1 shows success and then finish closes this activity; 2 shows a retry
					// toast; any other code shows nothing.
					if (reco == 1) {
						Toast.makeText(FriendsCircleActivity.this, "发表成功", Toast.LENGTH_LONG)
								.show();
						finish();
					}
					if (reco == 2) {
						Toast.makeText(FriendsCircleActivity.this, "发表失败，请重试！",
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					// A malformed body or a missing Recode only prints the stack trace.
					e.printStackTrace();
				}

			} else {
				// A null response shows the load failure toast.
				Toast.makeText(mContext, "加载失败，请稍后再试", Toast.LENGTH_LONG).show();
			}
		}
	}

}
