/*
 * Shows a paged list of messages for the message id and type passed in the launching Intent,
 * fetched by posting a JSON request with code "U060" and rendered through
 * InformationDetailAdapter. onCreate reads the stored user id and the Intent extras, then starts a
 * first load; pulling down reloads page 1 and replaces the list, while pulling up moves
 * CurrentPage forward and appends. GetDataTask sends the request off the UI thread, then calls
 * parseListData, which fills tempdatalist, listRecode and totalnum for the task to read back.
 * Long-pressing a row asks for confirmation and runs DeleteCollectionTask with code "U062", which
 * reloads page 1 on success. Analytics page tracking starts in onResume and ends in onPause.
 */
package com.dream.makerspace.informations;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.InformationDetailAdapter;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.utils.UIHelper;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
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

/**
 * 详情
 */
public class InformationDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The activity itself, used as the context for dialogs, toasts and the adapter, including from
	 * inner classes.
	 */
	Context mContext = this;
	private PullToRefreshListView pullToRefreshListView;
	InformationDetailAdapter adapter;
	/**
	 * delID is set when a delete is confirmed and read by DeleteCollectionTask, so a task sends
	 * whichever id was confirmed last.
	 */
	private String userId, XIAOXIID, delID;
	/**
	 * CurrentPage is changed inside doInBackground before each request; XIAOXITYPEID is -1 when
	 * the Intent carried no type extra.
	 */
	private int PageSize = 20, CurrentPage = 1, XIAOXITYPEID;
	/**
	 * Both are rewritten by parseListData; totalnum stays unchanged when the server answers Recode
	 * 0, and pull-up compares it with CurrentPage * PageSize.
	 */
	private int listRecode, totalnum;
	private EmptyLayout error_layout;
	/**
	 * datalist backs the adapter; tempdatalist holds the page just parsed and is either swapped in
	 * on pull-down or appended on pull-up.
	 */
	private List<Map<String, Object>> datalist, tempdatalist; // 数据集合
	SharedPreferenceUtil mSharedPreferenceUtil;
	private TopBar mTopbar;
	private String device_model;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informationsdetail_activity);
		initTopBar();
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		Intent intent = getIntent();
		XIAOXIID = intent.getStringExtra("XIAOXIID");
		XIAOXITYPEID = intent.getIntExtra("XIAOXITYPEID", -1);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.activity_new_bitmap03) // 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.activity_new_bitmap03) // uri为空时显示的图片
				.displayer(new RoundedBitmapDisplayer(1, false)) // 设置成圆角图片
				.showImageOnFail(R.drawable.activity_new_bitmap03).cacheInMemory().cacheOnDisc()// 加载图片时会在内存和SD卡中缓存
				.build();
		// Created before any load, so a pull-up result that arrives before any page-1 result
		// appends into an empty list instead of a null one.
		datalist = new ArrayList<Map<String, Object>>();
		configImageLoader();
		prepareView();
		initEvents();

		// Without a network only the error layout is shown; with a network, a missing type extra
		// shows the no-data state instead of loading.
		if (!isNetWorkAvaliable()) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			if (XIAOXITYPEID != -1) {
				new GetDataTask(true).execute();
			} else {
				error_layout.setErrorType(EmptyLayout.NODATA);
			}
		}
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
				pullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
				pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
				pullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");

				Date date = new Date();
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + format.format(date));

				new GetDataTask(true).execute();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Example: on page 2 with PageSize 20, linshi is 40; if totalnum is 35 the "all
				// loaded" labels are shown, but the task still runs and requests page 3.
				int linshi = CurrentPage * PageSize;
				int linshi2 = totalnum;
				Log.v("count", linshi + "--------" + linshi2);
				if (linshi >= linshi2) {
					pullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("已全部加载完成");

					pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("已全部加载完成");

					pullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("已全部加载完成");

					new GetDataTask(false).execute();
				} else {
					// Keeps both pull directions enabled while more pages remain.
					pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

					SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
					pullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
					pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("更多");
					pullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
					Date date = new Date();
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + format.format(date));

					new GetDataTask(false).execute();

				}

			}
		});
		// 长按删除事件
		pullToRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("确认删除吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// 删除选中的数据，并刷新listview
						delID = datalist.get(position - 1).get("XIAOXIID").toString();
						// The task reads delID from the field when it runs in the background.
						new DeleteCollectionTask().execute();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				// Returning true consumes the long press, so the dialog opens without an item
				// click firing as well.
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("InformationDetailActivity");
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("InformationDetailActivity");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is the back key code and 0 the key-down action, so back closes the activity; false is
		// still returned to the system.
		if (keyCode == 4 && event.getAction() == 0) {
			finish();
		}
		return false;
	}
/**
 * 头部bar
 */
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("详情");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.search_new));
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {
				finish();

			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);

	}
	
	/**
	 * 设置提示信息
	 */
	private void prepareView() {
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// The loading state stays visible until a page-1 load dismisses the layout or sets an
		// error type.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistView);
	}

	private void initEvents() {
		// Tapping the error or empty layout retries with a full page-1 reload.
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new GetDataTask(true).execute();
			}
		});
	}

	/**
	 * 异步加载图片
	 */
	DisplayImageOptions options ;

	private void configImageLoader() {
		// 初始化ImageLoader
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.activity_new_bitmap03) // 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.activity_new_bitmap03) // uri为空时显示的图片
				.showImageOnFail(R.drawable.activity_new_bitmap03) // 加载失败时显示的图片
				.cacheInMemory(true) // 设置图片可以缓存在内存中
				.cacheOnDisc(true) // 设置图片可以缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象

		// Images load at below-normal thread priority in LIFO order, so the most recently
		// requested images are fetched first; disc cache file names are MD5 hashes of the URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(options).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()) // 将保存的时候的URI名称用MD5加密
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		// Initialises the process-wide ImageLoader singleton with the application context.
		ImageLoader.getInstance().init(config);

	}

	/**
	 * 提交json请求
	 */
	private String getListData() {
		// Sends whatever CurrentPage holds at call time, so GetDataTask must reset or advance it
		// before calling; the raw response is returned unparsed and may be null.
		JSONObject json = new JSONObject();
		device_model = Build.MODEL;
		try {
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("USERID", userId);
			json.put("XIAOXIID", XIAOXIID);
			json.put("XIAOXITYPEID", XIAOXITYPEID);
			json.put("XIAOXIEQ_JIE", device_model);
			json.put("PAGESIZE", PageSize);
			json.put("CURRENTPAGE", CurrentPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Any JSONException above is only printed, and the request is sent with whichever fields
		// were put.
		String data_params = json.toString();
		String code_params = "U060";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}

	/**
	 * 解析列表数据，仅在Recode为1或0（空列表）且解析成功时返回true
	 */
	private boolean parseListData(String result) {
		// Null or empty input, any Recode other than 1 or 0, and any JSONException all end in a
		// false return.
		if (result != null && result.length() > 0) {
			try {

				JSONObject jData = new JSONObject(result);
				listRecode = jData.optInt("Recode");
				if (listRecode == 1) {
					totalnum = jData.optInt("TotalNum");
					JSONArray JsList = jData.optJSONArray("List");
					if (JsList != null && JsList.length() > 0) {
						tempdatalist = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < JsList.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject jb = JsList.optJSONObject(i);
							// Array entries that are not JSON objects are skipped, so the page may
							// hold fewer rows than the array length.
							if (jb != null) {
								// Stored as an Integer; the delete handler converts it back with
								// toString.
								map.put("XIAOXIID", jb.optInt("XIAOXIID"));
								map.put("XIAOXITITTLE", jb.optString("XIAOXITITTLE"));
								map.put("XIAOXIDESC", jb.optString("XIAOXIDESC"));
								// Unlike the opt calls, getInt throws when the field is missing or
								// not numeric, which abandons the whole page and makes the method
								// return false.
								map.put("XIAOXITYPEID", jb.getInt("XIAOXITYPEID"));
								map.put("XIAOXIICON", jb.optString("XIAOXIICON"));
								map.put("XIAOXILINKID", jb.optString("XIAOXILINKID"));
								map.put("XIAOXITIME_FA", jb.optString("XIAOXITIME_FA"));
								map.put("XIAOXICONTENT", jb.optString("XIAOXICONTENT"));
								map.put("XIAOXILINKADDRESS", jb.optString("XIAOXILINKADDRESS"));
								map.put("USERTYPE_FA", jb.optString("USERTYPE_FA"));
								map.put("USERID_FA", jb.optString("USERID_FA"));
								map.put("USERNAME_FA", jb.optString("USERNAME_FA"));
								map.put("XIAOXIEQ_FA", jb.optString("XIAOXIEQ_FA"));
								map.put("XIAOXISTATUS_JIE", jb.optString("XIAOXISTATUS_JIE"));

								tempdatalist.add(map);
							}
						}
					} else {
						// A Recode 1 answer with no or an empty "List" still succeeds, with an
						// empty page.
						tempdatalist = new ArrayList<Map<String, Object>>();
					}
					return true;
				} else if (listRecode == 0) {
					tempdatalist = new ArrayList<Map<String, Object>>();
					return true;
				} else {
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			return false;
		}
		return false;
	}

	public void onClick(View v) {
		// The switch has no cases, so every click falls through to default.
		switch (v.getId()) {

		default:
			break;
		}
	}

	// 删除
	class DeleteCollectionTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			JSONObject json = new JSONObject();
			String model = Build.MODEL;
			try {
				json.put("USERIMIE", MainActivity.PhoneIMEI);
				json.put("USERID", userId);
				json.put("XIAOXIID", delID);
				json.put("XIAOXIEQ_JIE", model);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String data_params = json.toString();
			String code_params = "U062";
			String myData = ConnectUtils.Post_Myparams(data_params, code_params);
			// Recode stays null when the response is null or not valid JSON, which onPostExecute
			// reports as a failure with a long toast.
			String Recode = null;
			if (myData != null) {
				try {
					JSONObject jb = new JSONObject(myData);
					Recode = jb.optString("Recode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return Recode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only codes 1 to 4 are handled; any other non-null code shows no message.
				if ("1".equals(result)) {
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
					// Success reloads page 1 so the deleted row leaves the list.
					new GetDataTask(true).execute();
				} else if ("2".equals(result)) {
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
				} else if ("3".equals(result)) {
					Toast.makeText(mContext, "删除失败，消息不存在 ", Toast.LENGTH_SHORT).show();
				} else if ("4".equals(result)) {
					Toast.makeText(mContext, "删除失败，无权删除 ", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, "删除失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {
		private boolean isDropDown = false;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Example: after page 2 has loaded, a pull-up sets CurrentPage to 3 before the
			// request, and a pull-down sets it back to 1.
			if (isDropDown) {
				CurrentPage = 1;
				return getListData();
			} else {
				CurrentPage++;
				return getListData();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				if (parseListData(result)) {
					// On a page-1 load, Recode 1 replaces the data with a new adapter and rebinds
					// item clicks, while Recode 0 installs an empty list and shows the empty view.
					if (isDropDown) {
						if (listRecode == 1) {
							datalist = tempdatalist;
							adapter = new InformationDetailAdapter(mContext, datalist);
							pullToRefreshListView.setAdapter(adapter);
							//点击事件新闻
							if (XIAOXITYPEID != -1) {
								// A new click listener is set on every successful page-1 load that
								// has a type id, replacing the previous one.
								pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										// Reads the datalist field at click time, so it follows
										// later replacements and appended pages.
										String XIAOXILINKADDRESS = datalist.get(position - 1).get("XIAOXILINKADDRESS")
												.toString();
										UIHelper uiHelper = new UIHelper();
										uiHelper.showActivity(mContext, XIAOXILINKADDRESS);// 跳转新闻详情
									}
								});
							}
							error_layout.dismiss();
						} else {
							error_layout.dismiss();
							datalist = tempdatalist;
							adapter = new InformationDetailAdapter(mContext, datalist);
							pullToRefreshListView.setAdapter(adapter);
							pullToRefreshListView.setEmptyView(findViewById(R.id.empty_view));
						}
					} else {
						// Appends the page to datalist. The adapter is only created here when no
						// earlier pull-down load has done so.
						datalist.addAll(tempdatalist);
						if (adapter == null) {
							adapter = new InformationDetailAdapter(mContext, datalist);
							pullToRefreshListView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				} else if (isDropDown) {
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				} else {
					CurrentPage--;
				}
			} else {
				// A null response shows the network error even for a pull-up, and the pull-up
				// increment is undone as well.
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				if (!isDropDown) {
					CurrentPage--;
				}
			}
			// Runs whatever the outcome so the pull indicator never stays in its refreshing state.
			pullToRefreshListView.onRefreshComplete();
		}
	}

}
