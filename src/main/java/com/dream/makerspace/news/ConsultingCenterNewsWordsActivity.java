/*
 * Lists the comments on one item, whose id arrives in the intent extra "GuanID", and lets a
 * logged-in user post a new comment. onCreate reads the user id from the "userInfo" preferences,
 * binds the views, title bar and send button, then loads page 1 through ListViewTask unless the
 * network check fails. Pulling up from the list end loads further pages, which ParseData turns
 * into row maps appended to words_list. Sending starts sendWordsTask, which posts the text under
 * code "C044", and also a page-1 ListViewTask. ParseResult reports the send outcome as a toast.
 */
package com.dream.makerspace.news;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultingCenterNewsWordsActivity extends Activity  implements View.OnClickListener {

	/**
	 * Same object as this; used for resources in initTopBar.
	 */
	Context mContext = this;
	private Button iv_ccw_words;
	private EditText et_ccw_comment;
	private SharedPreferenceUtil mSharedPreferenceUtil;
	private String userId;
	private String newsId;
	ConsultingCenterNewsWrodsAdapter adapter;
	/**
	 * Sent with every new comment as DYNAMICSOURCE.
	 */
	String device_model; //手机型号
	private TopBar mTopbar;

	private EmptyLayout error_layout;
	private PullToRefreshListView ptrlv_ccw_words;

	/**
	 * Reassigned by every ParseData call and returned from it.
	 */
	private List<Map<String, Object>> words_list_temp;

	private int pageSize = 10;
	private int currentPage = 1;
	private int totalnum = 0;

	private List<Map<String, Object>> words_list = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consulting_center_words);
		mSharedPreferenceUtil = new SharedPreferenceUtil(ConsultingCenterNewsWordsActivity.this, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		// Used both to fetch comments (GuanID) and to post one (TOID).
		newsId = getIntent().getStringExtra("GuanID");
		device_model = android.os.Build.MODEL;
		//初始化控件
		prepareView();
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// 加载内容错误时再次加载数据初始化
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		//TitleBar
		initTopBar();
		//控件初始化
		initEvent();
		
		if (!NetWorkUtils.isNetWorkAvaliable(ConsultingCenterNewsWordsActivity.this)) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			new ListViewTask(true).execute();
		}
		
		// 加载内容错误时再次加载数据监听
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new ListViewTask(true).execute();
			}
		});

		// Only pulling from the end is enabled. A reload from page 1 happens through the
		// error-layout click or after sending.
		ptrlv_ccw_words.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ptrlv_ccw_words.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Chooses the footer labels. For example, pageSize 10 and currentPage 3 give 30;
				// with totalnum 25, 30 >= 25, so every label reads as fully loaded.
				int linshi = pageSize * currentPage;
				int linshi2 = totalnum;
				if (linshi >= linshi2) {
					ptrlv_ccw_words.getLoadingLayoutProxy().setRefreshingLabel("已全部加载完成");
					ptrlv_ccw_words.getLoadingLayoutProxy().setPullLabel("已全部加载完成");
					ptrlv_ccw_words.getLoadingLayoutProxy().setReleaseLabel("已全部加载完成");
					new ListViewTask(false).execute();
				} else {
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"MM-dd HH:mm:ss");
					ptrlv_ccw_words.getLoadingLayoutProxy().setRefreshingLabel(
							"加载中...");
					ptrlv_ccw_words.getLoadingLayoutProxy().setPullLabel("更多");
					ptrlv_ccw_words.getLoadingLayoutProxy().setReleaseLabel(
							"释放刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后更新时间:" + dateFormat.format(new Date()));

					new ListViewTask(false).execute();
				}
				new ListViewTask(false).execute();
			}

		});
	}

	/**
	 * Sets the title and right-button drawable. The left button closes the screen and the right
	 * click does nothing. The calls show button 0 and hide button 1 according to TopBar's indices.
	 */
	private void initTopBar()
	{
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("评论");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(
				R.drawable.select_new));
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener()
		{
			@Override
			public void rightClick()
			{
			}

			@Override
			public void leftClick()
			{
				ConsultingCenterNewsWordsActivity.this.finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
		
	}

	/**
	 * isDropDown true reloads page 1; false increments currentPage before requesting, so it asks
	 * for the following page.
	 */
	public class ListViewTask extends AsyncTask<Void, Void, String> {
		private boolean isDropDown;

		public ListViewTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String doInBackground(Void... params) {
			String listData;
			if (isDropDown) {
				currentPage = 1;
				listData = getListData(pageSize, currentPage);
			} else {
				currentPage = currentPage + 1;
				listData = getListData(pageSize, currentPage);
			}
			return listData;
		}

		@Override
		protected void onPostExecute(final String result) {
			if (result != null && result.length() > 0) {
				if (isDropDown) {
					// Safe to clear because words_list is never left null: the null guard below
					// replaces a failed parse with an empty list.
					words_list.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					words_list = ParseData(result);
					// Keeps words_list non-null so the later clear and addAll calls work after a
					// failed parse.
					if (words_list == null) {
						words_list = new ArrayList<Map<String, Object>>();
					}
					System.out.println("words_list----->"+words_list.toString());
					if (words_list.size() > 0) {
						adapter = new ConsultingCenterNewsWrodsAdapter(ConsultingCenterNewsWordsActivity.this, words_list);
						ptrlv_ccw_words.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						error_layout.dismiss();
					} else {
						error_layout.setErrorType(EmptyLayout.NODATA);
					}
				} else {
					// Appends even when no adapter exists yet; the next successful reload builds a
					// new adapter over the list.
					List parsed = ParseData(result);
					if (parsed != null) {
						words_list.addAll(parsed);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

			} else {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
			ptrlv_ccw_words.onRefreshComplete();
		}

	}

	/**
	 * Same scheme as the news list parser but reads "MessageList". It returns null on a null or
	 * malformed response and an empty list unless Recode is 1 and TotalNum is above 0, and it sets
	 * totalnum before the Recode check.
	 */
	private List ParseData(String result) {
		List list = null;
		if (result != null) {
			try {
				JSONObject jData = new JSONObject(result);
				int recode = jData.getInt("Recode");
				totalnum = jData.getInt("TotalNum");
				words_list_temp = new ArrayList<Map<String, Object>>();
				if (recode == 1 && totalnum > 0) {
					JSONArray jsList = jData.getJSONArray("MessageList");
					for (int i = 0; i < jsList.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jb = (JSONObject) jsList.getJSONObject(i);
						map.put("MESSAGEID", jb.getInt("MESSAGEID"));
						map.put("MESSAGEDESC", jb.getString("MESSAGEDESC"));
						map.put("CREATEID", jb.getString("CREATEID"));
						map.put("CREATENICK", jb.getString("CREATENICK"));
						map.put("CREATETIME", jb.getString("CREATETIME"));
						map.put("CREATEIMG", jb.getString("CREATEIMG"));
						words_list_temp.add(map);
					}
					System.out.println("wirds_list_temp----->"+words_list_temp.toString());
				}
				list = words_list_temp;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Requests one page of comments under code "G092". TypeID is fixed at 5, matching the TYPEID
	 * "5" sent with a new comment.
	 */
	public String getListData(int pagesize, int currentpage) {
		JSONObject json = new JSONObject();
		try {
			json.put("USERIMEI", MainActivity.PhoneIMEI);	// 手机IMEI
			json.put("PageSize", pagesize);
			json.put("CurrentPage", currentpage);
			json.put("GuanID", newsId);
			json.put("USERID", userId);
			json.put("TypeID", 5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "G092";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		System.out.println("myData----->"+myData);
		return myData;
	}

	public void prepareView() {
		iv_ccw_words = (Button) findViewById(R.id.iv_ccw_words);
		et_ccw_comment = (EditText) findViewById(R.id.et_ccw_comment);
		ptrlv_ccw_words = (PullToRefreshListView) findViewById(R.id.ptrlv_ccw_words);
	}

	public void initEvent() {
		iv_ccw_words.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_ccw_words:
			// A userId of "0" or "" is treated as not logged in.
			if("0".equals(userId) || userId.equals("")){
				Toast.makeText(ConsultingCenterNewsWordsActivity.this, "请登录账号后再发", Toast.LENGTH_SHORT).show();
			}else{
				if (et_ccw_comment.getText().toString().trim().equals("")) {
					Toast.makeText(ConsultingCenterNewsWordsActivity.this,
							"请输入文字后再发", Toast.LENGTH_SHORT).show();
				} else {
					// sendWordsTask reads the text in its field initializer, which runs when it is
					// constructed here, before setText("") clears the box two lines down.
					new sendWordsTask().execute();
					// Started right after the send so the list reloads from page 1.
					new ListViewTask(true).execute();
					et_ccw_comment.setText("");
				}
			}
			break;
		}

	}

	/**
	 * Posts the comment typed in et_ccw_comment and shows the outcome through ParseResult.
	 */
	public class sendWordsTask extends AsyncTask<Void, Void, String> {
		String content = et_ccw_comment.getText().toString().trim(); // 评论内容，清空输入框前读取

		@Override
		protected String doInBackground(Void... params) {
			return getSendWordsResult(content);
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			ParseResult(result);
		}
	}

	// 解析评论返回Json
	private void ParseResult(String result) {
		// A null response shows the failure toast. Malformed JSON only prints a stack trace and
		// shows no toast.
		if (result != null) {
			try {
				JSONObject jData = new JSONObject(result);
				int recode = jData.getInt("Recode");
				System.out.println("recode----->"+recode);
				if (recode == 1) {
					Toast.makeText(getApplicationContext(), "评论成功！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "评论失败！",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getApplicationContext(), "评论失败！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Builds the new-comment JSON: text, user id, type "5", target item id, a parent id of "0" and
	 * the device model. It posts the JSON under code "C044" and returns the response text; it is
	 * called from doInBackground.
	 */
	public String getSendWordsResult(String content) {
		JSONObject json = new JSONObject();
		try {
			System.out.println("words----->"+content);
			json.put("DYNAMICNAME", content); 
			// 用户ID
			json.put("USERID", userId); 
			// 类型编号
			json.put("TYPEID", "5");
			//明细编号
			json.put("TOID", newsId);
			//父编号(上一级)
			json.put("HUIID", "0");
			//评论来源
			json.put("DYNAMICSOURCE", device_model);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "C044";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}
}
