/*
 * Shows a paged list of one teacher's public lessons and lets a signed-in user send a sign-up
 * request for a lesson. onCreate reads the teacher id from the launching Intent and the user id
 * from stored user info. GetDataTask then fetches a page in the background through GetData and
 * turns the JSON reply into row maps with ParseData. A first load replaces the list and installs
 * TeacherPublicLessonAdapter, while pull-ups at the bottom request further pages, with page and
 * totalnum deciding when nothing is left. The adapter's button callback records lessonId and opens
 * a popup form whose confirm button runs sendDataList, which posts through sendData and reports
 * the outcome with ParseSendData.
 */
package com.dream.makerspace.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.personal.LoginActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.dream.makerspace.views.TopBar.topbarClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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

public class TeacherPublicLessonActivity extends Activity implements
		OnItemClickListener {
	Context mContext = this;

	LayoutInflater inflater = null;
	/**
	 * 第一次刷新数据
	 */
	private boolean firstLoad = true;
	/**
	 * 下拉更多，第几页
	 */
	private int page = 1;
	/**
	 * 每页显示多少条
	 */
	private int page_size = 10;
	/**
	 * Total lesson count the server reports in TotalNum, rewritten by every ParseData call; the
	 * pull-up handler compares it with page_size * page to decide whether another page exists.
	 */
	private int totalnum = 0;
	private TopBar mTopbar;

	/**
	 * Pull-to-refresh wrapper around the lesson ListView; only pulling from the end is enabled, so
	 * it acts as load-more rather than reload.
	 */
	private PullToRefreshListView mPullToRefreshScrollView;
	private ListView public_lesson_listView;

	private TeacherPublicLessonAdapter mTeacherPublicLessonAdapter;
	/**
	 * Scratch list that ParseData fills for one response; on a load-more it is appended onto
	 * public_lesson_list.
	 */
	private List<Map<String, Object>> public_lesson_list_temp;
	/**
	 * Rows shown by the adapter, which is built on this same list object, so appending to it and
	 * calling notifyDataSetChanged updates the screen.
	 */
	private List<Map<String, Object>> public_lesson_list;
	private EmptyLayout error_layout;

	private PopupWindow popupWindow;
	LinearLayout ll_selector_bg;
	TextView createrSelectCancel;
	TextView createrSelectConfirm;
	EditText teacheWordsName;
	EditText teacheWordsTel;
	EditText teacheWordsDesc;
	/**
	 * Id of the lesson whose sign-up button was tapped last; the adapter callback sets it before
	 * the popup opens, and it is read when confirm is pressed.
	 */
	private String lessonId;
	/**
	 * 用户id
	 */
	private String userId;
	private String userName;
	private SharedPreferenceUtil mSharedPreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.investor_teacher_public_lesson_list);

		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// The loading state stays until the first response decides between the list, the no-data
		// state or a network error.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);

		Intent intent = getIntent();
		teacherID = intent.getStringExtra("TeacherID");
		pageSize = intent.getStringExtra("PageSize");
		currentPage = intent.getStringExtra("CurrentPage");
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		userName = mSharedPreferenceUtil.getUserName();
		System.out.println("userName--publiclesson--->" + userName);

		public_lesson_list = new ArrayList<Map<String, Object>>();

		prepareView();

		initTopBar();

		// Without a network only the error state is shown; tapping it (listener below) retries
		// with page reset to 1.
		if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {// 1.检测网络
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			new GetDataTask(true).execute();// 第一次加载数据
		}

		mPullToRefreshScrollView.setMode(Mode.PULL_FROM_END);

		// Set a listener to be invoked when the list should be refreshed.
		mPullToRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Rows loaded so far, assuming full pages. With page_size 10 and totalnum
						// 25: page 1 gives 10 < 25, so page 2 is fetched; then 20 < 25 fetches
						// page 3; then 30 >= 25 takes the all-loaded branch and disables pulling.
						int linshi = page_size * page;
						if (linshi >= totalnum) {
							Toast.makeText(getApplicationContext(), "已全部加载完成",
									Toast.LENGTH_SHORT).show();
							mPullToRefreshScrollView.getLoadingLayoutProxy()
									.setRefreshingLabel("已全部加载完成");
							mPullToRefreshScrollView.getLoadingLayoutProxy()
									.setPullLabel("已全部加载完成");
							mPullToRefreshScrollView.getLoadingLayoutProxy()
									.setReleaseLabel("已全部加载完成");
							mPullToRefreshScrollView
									.setMode(Mode.DISABLED);
							new GetDataTask(false).execute();
						} else {
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"MM-dd HH:mm:ss");
							// 上拉到底部加载
							mPullToRefreshScrollView.getLoadingLayoutProxy()
									.setRefreshingLabel("加载中...");
							mPullToRefreshScrollView.getLoadingLayoutProxy()
									.setPullLabel("更多");
							mPullToRefreshScrollView.getLoadingLayoutProxy()
									.setReleaseLabel("释放刷新");
							// 更新显示的label
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											"最后更新时间:"
													+ dateFormat
															.format(new Date()));
							new GetDataTask(false).execute();
						}
					}
				});
		error_layout.setOnLayoutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset so the retry asks for the first page again, and a first-load task then
				// replaces the whole list.
				page = 1;
				new GetDataTask(true).execute();
			}
		});
	}
    @Override
	protected void onResume() {
		super.onResume();
		// Re-read each time the screen comes back to the front, so the login check in the sign-up
		// callback sees an id stored while away, for example by LoginActivity.
		userId = mSharedPreferenceUtil.getId();

	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("公开课");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(
				R.drawable.img_back));

		mTopbar.setOnTopbarClickListener(new topbarClickListener() {

			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {

				TeacherPublicLessonActivity.this.finish();

			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}

	private void prepareView() {
		mPullToRefreshScrollView = (PullToRefreshListView) findViewById(R.id.investorTeacherPublicLessonList);

		mPullToRefreshScrollView.setMode(Mode.PULL_FROM_END);

	}

	/**
	 * Builds the list request as JSON, with page size and page number sent as strings plus the
	 * device IMEI, teacher id and user id. It posts this with request code H074 through
	 * ConnectUtils and returns the raw reply for ParseData. It runs on the GetDataTask background
	 * thread.
	 */
	public String GetData(int pageSizetemp, int currentPagetemp) {
		JSONObject json = new JSONObject();
		try {
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("PageSize", pageSizetemp + "");
			json.put("CurrentPage", currentPagetemp + "");
			json.put("TeacherID", teacherID);
			json.put("USERID", userId);

			System.out.println("USERIMEI----->" + MainActivity.PhoneIMEI);
			System.out.println("PageSize----->" + pageSizetemp);
			System.out.println("CurrentPage----->" + currentPagetemp);
			System.out.println("TeacherID----->" + teacherID);
			System.out.println("USERID----->" + userId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "H074";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}

	// 解析数据
	private List ParseData(String result) {
		List<Map<String, Object>> list = null;
		if (result != null) {
			try {
				JSONObject jData = new JSONObject(result);
				int recode = jData.getInt("Recode");
				// Stored even when Recode is not 1, so any parsed reply updates the end-of-list
				// check.
				totalnum = jData.getInt("TotalNum");
				public_lesson_list_temp = new ArrayList<Map<String, Object>>();
				if (recode == 1 && totalnum > 0) {
					JSONArray jsList = jData.getJSONArray("ClassList");
					for (int i = 0; i < jsList.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jb = jsList.getJSONObject(i);
						// 课程名称
						map.put("TEACHCLASSNAME", jb.optString("TEACHCLASSNAME"));
						// 课程种类
						map.put("TEACHCLASSTYPENAME", jb.optString("TEACHCLASSTYPENAME"));
						// 价格
						map.put("TEACHCLASSPRICE", jb.optString("TEACHCLASSPRICE"));
						// 时间
						map.put("TEACHCLASSTIME", jb.optString("TEACHCLASSTIME"));
						// 课程时长
						map.put("TEACHCLASSLENGTH", jb.optString("TEACHCLASSLENGTH"));
						map.put("TEACHCLASSLENGTH", jb.optString("TEACHCLASSLENGTH"));
						// 地点
						map.put("TEACHCLASSADDRESS", jb.optString("TEACHCLASSADDRESS"));
						// 讲课人
						map.put("TEACHCLASSREN", jb.optString("TEACHCLASSREN"));
						// 照片
						map.put("TEACHCLASSIMG", jb.optString("TEACHCLASSIMG"));
						// 花名册
						map.put("TEACHCLASSNUM", jb.optString("TEACHCLASSNUM"));
						// TEACHCLASSID is the key the sign-up callback reads to set lessonId.
						map.put("TEACHCLASSID", jb.optString("TEACHCLASSID"));
						public_lesson_list_temp.add(map);
					}
					return public_lesson_list_temp;
				}
				list = public_lesson_list_temp;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	private String teacherID;
	private String pageSize;
	private String currentPage;

	/**
	 * Builds a fresh popup each time the sign-up button is tapped, with name and phone prefilled
	 * from stored userInfo and the message left empty. It must run before showPopupWindow, which
	 * works on the popupWindow field it assigns.
	 */
	private void initPopWindow() {

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popView = inflater.inflate(R.layout.teacher_wrods_pop_window,
				null);

		popupWindow = new PopupWindow(popView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 这里边要加这一句
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		popupWindow.update();

		ll_selector_bg = (LinearLayout) popView
				.findViewById(R.id.teacher_words_bg);
		createrSelectCancel = (TextView) popView
				.findViewById(R.id.teacher_words_pop_close);
		createrSelectConfirm = (TextView) popView
				.findViewById(R.id.teacher_words_tv_confirm);
		teacheWordsName = (EditText) popView
				.findViewById(R.id.teacher_words_tv_name);
		teacheWordsTel = (EditText) popView
				.findViewById(R.id.teacher_words_tv_telephone);
		teacheWordsDesc = (EditText) popView
				.findViewById(R.id.teacher_words_tv_desc);

		SharedPreferenceUtil mSharedPreferenceUtil=new SharedPreferenceUtil(getApplicationContext(),"userInfo");
		teacheWordsName.setText(mSharedPreferenceUtil.getUserName());
		teacheWordsTel.setText(mSharedPreferenceUtil.getUserPhone());

		createrSelectCancel.setOnClickListener(new CancelClickListener());
		createrSelectConfirm.setOnClickListener(new ConfirmClickListener());

	}

	/**
	 * Centers the popup and dims the activity window to alpha 0.4. The dismiss listener sets alpha
	 * back to 1, so cancel, confirm and outside touches all restore the screen.
	 */
	private void showPopupWindow(View parent) {
		// 设置layout在PopupWindow中显示的位置
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.isShowing();
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

	}

	/**
	 * Only shows a toast with the tapped row position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// listview的item被点击了
		Toast.makeText(this, "listview的item被点击了！，点击的位置是-->" + position,
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * The firstLoad field here shadows the activity's field and picks the mode. With true, the
	 * task requests page and replaces the list; with false, it requests page + 1 and appends.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		private boolean firstLoad;

		public GetDataTask(boolean firstLoad) {
			this.firstLoad = firstLoad;
		}

		@Override
		protected String doInBackground(Void... params) {
			String ParseData = null;
			if (firstLoad) {
				ParseData = GetData(page_size, page);
			} else {
				// Each pull-up asks for the next page; the page number advances only once a
				// response arrives, so a failed request asks for the same page again.
				System.out.println("page----->" + (page + 1));

				ParseData = GetData(page_size, page + 1);
			}
			return ParseData;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (firstLoad) {
				if (public_lesson_list != null) {
					public_lesson_list.clear();
				}
				// On a first load, a null or empty result, including a failed request, shows the
				// no-data state rather than the network error.
				public_lesson_list = ParseData(result);
				if (public_lesson_list != null
						&& public_lesson_list.size() > 0) {
					mTeacherPublicLessonAdapter = new TeacherPublicLessonAdapter(
							TeacherPublicLessonActivity.this, public_lesson_list);
					mPullToRefreshScrollView
							.setAdapter(mTeacherPublicLessonAdapter);
					mTeacherPublicLessonAdapter.notifyDataSetChanged();
					mTeacherPublicLessonAdapter.setOnClickListener2(new TeacherPublicLessonAdapter.Callback2() {

						@Override
						public void click(View v, int position) {
							// The position comes from the adapter and indexes the same list the
							// adapter displays.
							lessonId = public_lesson_list.get(position)
									.get("TEACHCLASSID").toString().trim();
							// A user id of "0" counts as not logged in, so the login screen opens
							// instead of the form.
							if ("0".equals(userId)) {
								Toast.makeText(mContext, "登陆后才能报名",
										Toast.LENGTH_LONG).show();
								Intent intentLogin = new Intent();
								intentLogin.setClass(mContext,
										LoginActivity.class);
								startActivity(intentLogin);
							} else {
								initPopWindow();
								 showPopupWindow(v);
							}
						}
					});
                    error_layout.dismiss();

				} else {
					error_layout.setErrorType(EmptyLayout.NODATA);
				}
			} else {
				if (result != null) {
					page = page + 1;
					public_lesson_list_temp = ParseData(result);
					// A reply without rows leaves the list unchanged, although page has already
					// advanced for it.
					if (public_lesson_list_temp != null
							&& public_lesson_list_temp.size() > 0) {
						public_lesson_list
								.addAll(public_lesson_list_temp);
						mTeacherPublicLessonAdapter
								.notifyDataSetChanged();
						error_layout.dismiss();
					} else {
						System.out.println("ParseData(result).size()长度小于0");
					}
				} else {
					// Only a null reply on a load-more switches to the network error state.
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}

			}
			// Runs on every path so the loading footer is hidden and the list can be pulled again.
			mPullToRefreshScrollView.onRefreshComplete();
		}
	}

	class CancelClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			popupWindow.dismiss();

		}

	}

	/**
	 * Reads the three fields as typed, starts the sign-up task with the current lessonId and
	 * dismisses the popup at once; the result arrives later as a toast.
	 */
	class ConfirmClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String name = teacheWordsName.getText().toString();
			String tel = teacheWordsTel.getText().toString();
			String wordsDesc = teacheWordsDesc.getText().toString();
			new sendDataList(name, tel, wordsDesc,lessonId).execute();
			popupWindow.dismiss();

		}

	}

	/*
	 * 发送报名信息
	 */
	public class sendDataList extends AsyncTask<Void, Void, String> {
		String name;
		String tel;
		String wordsDesc;
		String lessonId;

		public sendDataList(String name, String tel, String wordsDesc,String lessonId) {
			this.name = name;
			this.tel = tel;
			this.wordsDesc = wordsDesc;
			this.lessonId = lessonId;
		}

		@Override
		protected String doInBackground(Void... params) {
			String ParseData = sendData(name, tel, wordsDesc, lessonId);
			return ParseData;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ParseSendData(result);
		}

	}

	/**
	 * Posts the sign-up as JSON with request code H077. It carries the stored user id and name,
	 * the lesson id, and the contact name, phone and message from the form. It is called from
	 * doInBackground, so the network call stays off the UI thread.
	 */
	public String sendData(String name, String tel, String wordsDesc,String lessonId) {
		JSONObject json = new JSONObject();
		try {
			json.put("USERID", userId);
			json.put("USERNAME", userName);
			json.put("TEACHCLASSID", lessonId);
			json.put("TEACHORDERPEOPLE", name);
			json.put("TEACHORDERTEL", tel);
			json.put("TEACHORDERMESSAGE", wordsDesc);
			System.out.println("USERID----->" + userId);
			System.out.println("USERNAME----->" + userName);
			System.out.println("TEACHCLASSID----->" + lessonId);
			System.out.println("TEACHORDERPEOPLE----->" + name);
			System.out.println("TEACHORDERTEL----->" + tel);
			System.out.println("TEACHORDERMESSAGE----->" + wordsDesc);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "H077";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}

	// 解析数据
	private Void ParseSendData(String result) {
		if (result != null) {
			try {
				JSONObject jData = new JSONObject(result);
				int recode = jData.getInt("Recode");

				if (recode == 1) {
					Toast.makeText(this, "报名成功!", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(this, "报名失败!", Toast.LENGTH_LONG)
							.show();
				}
			} catch (JSONException e) {
				Toast.makeText(this, "报名失败!", Toast.LENGTH_LONG)
						.show();
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "报名失败!", Toast.LENGTH_LONG)
					.show();
		}
		return null;

	}
}
