/*
 * Shows a paged, pull-to-refresh list of projects fetched from the server and lets the user
 * re-sort it or narrow it by stage. onCreate first fetches the stage filter options (GetDataTask2)
 * and the first page of the unfiltered list (ListViewTask); once the options are parsed, initView,
 * initVaule and initListener build the filter tab in that order, because each one needs what the
 * one before it set up. Choosing a filter stores its value in the static sstage field. The pull
 * handlers use sstage to choose between the filtered task (ListViewTask2) and the unfiltered one.
 * Both tasks share currentPage, totalnum, lookproject_list and adapter, so only one should be
 * loading at a time.
 */
package com.dream.makerspace.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.PersonCenterLookProjectAdapter;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.expandtabviewutil.ExpandTabView;
import com.dream.makerspace.expandtabviewutil.ViewSingleRow;
import com.dream.makerspace.expandtabviewutil.ViewSingleRow.OnSelectListener;
import com.dream.makerspace.ui.ProjectDetailActivity;
import com.dream.makerspace.ui.SearchActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

@SuppressLint({
	"SimpleDateFormat"})
public class PersonCenterLookProjectActivity extends BaseActivity implements
		OnClickListener {
	// Used as the Context for intents and network checks; it is the activity itself.
	private Context mContext = this;

	private SearchView sv_pclookproject_search;
	private ImageView iv_pclookproject_back;
	private TextView tv_pclookproject_search;
	private TextView tv_pclookproject_synthesize;
	private TextView tv_pclookproject_goal;

	private RelativeLayout rl_pclookproject_filter;
	private ImageView iv_pclookproject_filter;
	private PullToRefreshListView sv_pclookproject_list;

	// Stage filter options parsed by ParseData2, one map per option with ListID, ListName, ListNum
	// and BIAO; it stays null until a response that contains options has been parsed.
	List<Map<String, Object>> JieList;
	private TopBar mTopbar;
	private SharedPreferenceUtil mSharedPreferenceUtil;

	private String userId;
	// Rows currently shown in the list; ListViewTask and ListViewTask2 replace it on a drop-down
	// and append to it on a load-more.
	private List<Map<String, Object>> lookproject_list = new ArrayList<Map<String, Object>>();
	private PersonCenterLookProjectAdapter adapter;
	private ListViewTask task;
	// 筛选model
	private ArrayList<View> mViewArray = new ArrayList<View>();
	// Rows per page, sent as PageSize; the pull-up check also uses it with currentPage to tell
	// whether every row is already loaded.
	private int pageSize = 10;
	// Last page that has been loaded into lookproject_list; a drop-down resets it to 1 and a
	// load-more raises it by one only when rows come back.
	private int currentPage = 1;
	// Total row count the server reported in its latest list response (TotalNum), written by
	// ParseData.
	private int totalnum = 0;
	private List<Map<String, Object>> list_temp;
	// Counts taps on the filter bar; even values open the stage popup and odd values only flip the
	// arrow icon back.
	private int pullCount = 0;
	private EmptyLayout error_layout;
	// popwindow
	private LayoutInflater inflater;
	private RelativeLayout rl_pclpp_prepare, rl_pclpp_build, rl_pclpp_popularize,
			rl_pclpp_develop;
	private ImageView iv_pclpp_1, iv_pclpp_2, iv_pclpp_3, iv_pclpp_4;
	private TextView tv_pclpp_prepare, tv_pclpp_build, tv_pclpp_popularize,
			tv_pclpp_develop;
	private PopupWindow popupWindow;
	// Stage row highlighted in the popup: 0 for none, 1 to 4 for the four rows from top to bottom.
	private int filterlist = 0;

	// Stage value taken from the filter tab. The pull handlers send only "0" to "4" through the
	// filtered request, so the empty string set by the sort tabs keeps the list unfiltered.
	// Because it is static, its value stays after this activity closes.
	public static String sstage = "";
	// Sort code sent as SSort by getListData: 0 for the combined tab and 3 for the goal tab.
	private int sSort = 0;

	private ViewSingleRow viewTime;

	private ExpandTabView etv_pclookproject_filter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.person_center_lookproject);

		// The user id comes from the "userInfo" preferences and is sent with every list request.
		mSharedPreferenceUtil = new SharedPreferenceUtil(this,
				"userInfo");

		userId = mSharedPreferenceUtil.getId();
		error_layout=(EmptyLayout) findViewById(R.id.error_layout);
		// Starts in the loading state; the list tasks later hide it or change it to no-data or a
		// network error.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		prepaerView();
		initEvent();
		initTopBar();
		// With no network, neither request runs and the error layout stays up; tapping it retries
		// both requests.
		if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
		else
		{
		new GetDataTask2(true).execute();
		new ListViewTask(true).execute();
		}
		// Retry runs both requests again, the filter options and the first unfiltered page.
		error_layout.setOnLayoutClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				

				// 请求筛选列表的接口
				new GetDataTask2(true).execute();
				new ListViewTask(true).execute();
				
			}
		});		

		/** 上拉加载下拉刷新 **/
		sv_pclookproject_list.setMode(Mode.BOTH);
		// Both pull directions check sstage so that paging and refreshing stay on whichever list,
		// filtered or unfiltered, is on screen.
		sv_pclookproject_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"MM-dd HH:mm:ss");
				sv_pclookproject_list.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
				sv_pclookproject_list.getLoadingLayoutProxy().setPullLabel("下拉刷新");
				sv_pclookproject_list.getLoadingLayoutProxy().setReleaseLabel("释放刷新");

				// 显示更新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后更新时间:" + dateFormat.format(new Date()));
				// A drop-down reloads page 1 of the current list, which resets currentPage inside
				// the task.
				if ("0".equals(sstage) || "1".equals(sstage)
						|| "2".equals(sstage) || "3".equals(sstage)
						|| "4".equals(sstage)) {

					new ListViewTask2(true).execute();
				} else {
					new ListViewTask(true).execute();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Tells whether every row is already loaded: for example pageSize 10, currentPage
				// 2 and totalnum 20 gives 20 >= 20, so the labels read "all loaded". Both branches
				// still request page currentPage + 1; the check chooses only the labels and mode.
				int linshi = pageSize * currentPage;
				int linshi2 = totalnum;
				if (linshi >= linshi2) {
					sv_pclookproject_list.getLoadingLayoutProxy().setRefreshingLabel("已全部加载完成");
					sv_pclookproject_list.getLoadingLayoutProxy().setPullLabel("已全部加载完成");
					sv_pclookproject_list.getLoadingLayoutProxy().setReleaseLabel("已全部加载完成");
					if ("0".equals(sstage) || "1".equals(sstage)
							|| "2".equals(sstage) || "3".equals(sstage)
							|| "4".equals(sstage)) {

						new ListViewTask2(false).execute();
					} else {
						new ListViewTask(false).execute();
					}
				} else {
					// Keeps both pull directions on while more pages remain.
					sv_pclookproject_list.setMode(Mode.BOTH);
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"MM-dd HH:mm:ss");
					sv_pclookproject_list.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
					sv_pclookproject_list.getLoadingLayoutProxy().setPullLabel("更多");
					sv_pclookproject_list.getLoadingLayoutProxy().setReleaseLabel("释放刷新");

					// 显示更新时间
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后更新时间:" + dateFormat.format(new Date()));
					if ("0".equals(sstage) || "1".equals(sstage)
							|| "2".equals(sstage) || "3".equals(sstage)
							|| "4".equals(sstage)) {

						new ListViewTask2(false).execute();
					} else {
						new ListViewTask(false).execute();
					}
				}
			}

		});
	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		// The right button opens the search screen and the left button closes this screen.
		mTopbar.setTitleText("看项目");
		mTopbar.setRightBackground(getResources().getDrawable(R.drawable.search_new));
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {
				Intent intent = new Intent();
				// 区分从搜索框进入的方式的type
				intent.putExtra("gotoType", 191);
				intent.setClass(mContext, SearchActivity.class);
				startActivity(intent);

			}

			@Override
			public void leftClick() {
				finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, true);
	}

	// Inflates a new stage popup and binds its four rows each time the filter bar opens it. The
	// popup views are rebuilt on every call, so the switch at the end repaints the stage that
	// filterlist still holds.
	private void initPopWindow() {
		inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popView = inflater.inflate(R.layout.person_center_look_project_popwin,
				null);
		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, together with setOutsideTouchable in
		// showPopupWindow, a tap outside the popup closes it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		popupWindow.update();
		rl_pclpp_prepare = (RelativeLayout) popView
				.findViewById(R.id.rl_pclpp_prepare);
		rl_pclpp_build = (RelativeLayout) popView.findViewById(R.id.rl_pclpp_build);
		rl_pclpp_popularize = (RelativeLayout) popView
				.findViewById(R.id.rl_pclpp_popularize);
		rl_pclpp_develop = (RelativeLayout) popView.findViewById(R.id.rl_pclpp_develop);
		iv_pclpp_1 = (ImageView) popView.findViewById(R.id.iv_pclpp_1);
		iv_pclpp_2 = (ImageView) popView.findViewById(R.id.iv_pclpp_2);
		iv_pclpp_3 = (ImageView) popView.findViewById(R.id.iv_pclpp_3);
		iv_pclpp_4 = (ImageView) popView.findViewById(R.id.iv_pclpp_4);
		tv_pclpp_prepare = (TextView) popView.findViewById(R.id.tv_pclpp_prepare);
		tv_pclpp_build = (TextView) popView.findViewById(R.id.tv_pclpp_build);
		tv_pclpp_popularize = (TextView) popView.findViewById(R.id.tv_pclpp_popularize);
		tv_pclpp_develop = (TextView) popView.findViewById(R.id.tv_pclpp_develop);

		// Each row only stores its stage number in filterlist, repaints the rows and closes the
		// popup; no list request starts here.
		rl_pclpp_prepare.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				filterlist = 1;
				filterlistStyle(filterlist);
				popupWindow.dismiss();
			}
		});
		rl_pclpp_build.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				filterlist = 2;
				filterlistStyle(filterlist);
				popupWindow.dismiss();
			}
		});
		rl_pclpp_popularize.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				filterlist = 3;
				filterlistStyle(filterlist);
				popupWindow.dismiss();
			}
		});
		rl_pclpp_develop.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				filterlist = 4;
				filterlistStyle(filterlist);
				popupWindow.dismiss();
			}
		});

		// Cases 1 to 4 repaint the stored choice; for 0 the freshly inflated rows are left as the
		// layout draws them.
		switch (filterlist) {
		case 1:
			filterlistStyle(filterlist);
			break;
		case 2:
			filterlistStyle(filterlist);
			break;
		case 3:
			filterlistStyle(filterlist);
			break;
		case 4:
			filterlistStyle(filterlist);
			break;
		default:
			break;
		}

	}

	// Paints the chosen row's text orange and shows only its indicator image; every other row is
	// set to black text with its image gone. 0 clears all four rows, and any value outside 0 to 4
	// changes nothing.
	private void filterlistStyle(int listCount) {
		switch (listCount) {
		case 0:
			tv_pclpp_prepare.setTextColor(Color.BLACK);
			tv_pclpp_build.setTextColor(Color.BLACK);
			tv_pclpp_popularize.setTextColor(Color.BLACK);
			tv_pclpp_develop.setTextColor(Color.BLACK);
			iv_pclpp_1.setVisibility(View.GONE);
			iv_pclpp_2.setVisibility(View.GONE);
			iv_pclpp_3.setVisibility(View.GONE);
			iv_pclpp_4.setVisibility(View.GONE);
			break;
		case 1:
			tv_pclpp_prepare.setTextColor(getResources().getColor(
					R.color.orange_background));
			tv_pclpp_build.setTextColor(Color.BLACK);
			tv_pclpp_popularize.setTextColor(Color.BLACK);
			tv_pclpp_develop.setTextColor(Color.BLACK);
			iv_pclpp_1.setVisibility(View.VISIBLE);
			iv_pclpp_2.setVisibility(View.GONE);
			iv_pclpp_3.setVisibility(View.GONE);
			iv_pclpp_4.setVisibility(View.GONE);
			break;
		case 2:
			tv_pclpp_build.setTextColor(getResources().getColor(
					R.color.orange_background));
			tv_pclpp_prepare.setTextColor(Color.BLACK);
			tv_pclpp_popularize.setTextColor(Color.BLACK);
			tv_pclpp_develop.setTextColor(Color.BLACK);
			iv_pclpp_2.setVisibility(View.VISIBLE);
			iv_pclpp_1.setVisibility(View.GONE);
			iv_pclpp_3.setVisibility(View.GONE);
			iv_pclpp_4.setVisibility(View.GONE);
			break;
		case 3:
			tv_pclpp_popularize.setTextColor(getResources().getColor(
					R.color.orange_background));
			tv_pclpp_build.setTextColor(Color.BLACK);
			tv_pclpp_prepare.setTextColor(Color.BLACK);
			tv_pclpp_develop.setTextColor(Color.BLACK);
			iv_pclpp_3.setVisibility(View.VISIBLE);
			iv_pclpp_2.setVisibility(View.GONE);
			iv_pclpp_1.setVisibility(View.GONE);
			iv_pclpp_4.setVisibility(View.GONE);
			break;
		case 4:
			tv_pclpp_develop.setTextColor(getResources().getColor(
					R.color.orange_background));
			tv_pclpp_build.setTextColor(Color.BLACK);
			tv_pclpp_popularize.setTextColor(Color.BLACK);
			tv_pclpp_prepare.setTextColor(Color.BLACK);
			iv_pclpp_4.setVisibility(View.VISIBLE);
			iv_pclpp_2.setVisibility(View.GONE);
			iv_pclpp_3.setVisibility(View.GONE);
			iv_pclpp_1.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// The popup is always anchored under the filter bar, whatever view is passed in. Meanwhile the
	// window behind it is dimmed to 40% opacity until the popup is dismissed.
	private void showPopupWindow(View parent) {
		popupWindow.showAsDropDown(rl_pclookproject_filter, 0, 0);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);

		// 设置此参数获得焦点，否则无法点击
		popupWindow.setFocusable(true);
		// 设置点击外部消失
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
		popupWindow.isShowing();
		// Every way the popup closes goes through this listener, so the dim is always undone.
		popupWindow.setOnDismissListener(new OnDismissListener() {

			// 在dismiss中恢复透明度
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	// Binds the sort tabs, filter bar and list views; it must run before initEvent, which sets
	// their listeners.
	private void prepaerView() {
		tv_pclookproject_synthesize = (TextView) findViewById(R.id.tv_pclookproject_synthesize);
		tv_pclookproject_goal = (TextView) findViewById(R.id.tv_pclookproject_goal);
		rl_pclookproject_filter = (RelativeLayout) findViewById(R.id.rl_pclookproject_filter);
		iv_pclookproject_filter = (ImageView) findViewById(R.id.iv_pclookproject_filter);
		sv_pclookproject_list = (PullToRefreshListView) findViewById(R.id.sv_pclookproject_list);
	}

	/** 筛选 **/
	private void initVaule() {
		// The view's index in mViewArray is the tab position that getPositon later finds for
		// onRefresh, so the order of adds must match the order of titles.
		mViewArray.add(viewTime);

		ArrayList<String> mTextArray = new ArrayList<String>();// 装Title的数组
		mTextArray.add("距离");

		etv_pclookproject_filter.setValue(mTextArray, mViewArray);
		etv_pclookproject_filter.setTitle("筛选", 0);
	}

	private void initEvent() {
		tv_pclookproject_synthesize.setOnClickListener(this);
		tv_pclookproject_goal.setOnClickListener(this);
		rl_pclookproject_filter.setOnClickListener(this);
		// Opens the detail screen for the tapped project, passing its PROGRAMID as the string
		// extra "id".
		sv_pclookproject_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// position is shifted down by one because the pull-to-refresh list puts its
				// loading header before the first data row. For example, the first project arrives
				// as position 1 and reads lookproject_list index 0.
				bundle.putString("id",
						lookproject_list.get(position - 1).get("PROGRAMID")
								.toString().trim());
				intent.putExtras(bundle);
				intent.setClass(PersonCenterLookProjectActivity.this,
						ProjectDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		etv_pclookproject_filter = (ExpandTabView) findViewById(R.id.etv_pclookproject_filter);

		// Builds the option list from JieList, so ParseData2 must have run first; initVaule and
		// initListener both use viewTime afterwards.
		viewTime = new ViewSingleRow(this, JieList);

	}

	private void initListener() {
		// On a pick, the tab title is updated, the value becomes sstage and page 1 of the filtered
		// list is reloaded. The adapter is detached first so the old rows disappear while the
		// request runs.
		viewTime.setOnSelectListener(new OnSelectListener() {

			public void getValue(String distance, String showText) {
				onRefresh(viewTime, showText, distance);
				sstage = distance;
				sv_pclookproject_list.setAdapter(null);

				new ListViewTask2(true).execute();// 适配界面适配器

			}

		});
	}

	// Fetches the stage filter options in the background; the filter tab is built on the UI thread
	// only when the response parses with Recode 1.
	private class GetDataTask2 extends AsyncTask<Void, Void, String> {
		private boolean isDropDown;

		public GetDataTask2(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = GetData();
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {

				// ParseData2 returns true for Recode 1 even when no options came back. In that
				// case JieList keeps its earlier value, which is null on the first load.
				if (ParseData2(result)) {
					initView();
					initVaule();
					initListener();
				}
			}
		}
	}

	/**
	 * 筛选解析
	 */
	private boolean ParseData2(String result) {

		boolean boo = false;
		// A null or empty response counts as a failure and leaves JieList unchanged.
		if (result == null || result.length() <= 0) {
			return boo;
		}
		try {
			JSONObject jData = new JSONObject(result);
			int recode = jData.optInt("Recode");
			if (recode == 1) {

				JSONArray jsJieList = jData.optJSONArray("JieList");
				if (jsJieList != null && jsJieList.length() > 0) {
					JieList = new ArrayList<Map<String, Object>>();
					// Entries that are not JSON objects are skipped. Missing keys fall back to the
					// opt defaults: 0 for ListID and "" for the strings.
					for (int i = 0; i < jsJieList.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jb = jsJieList.optJSONObject(i);
						if (jb != null) {
							map.put("ListID", jb.optInt("ListID"));
							map.put("ListName", jb.optString("ListName"));
							map.put("ListNum", jb.optString("ListNum"));
							map.put("BIAO", jb.optString("BIAO"));
							JieList.add(map);

						}
					}
				}

				boo = true;

			} else {
				boo = false;
			}
		} catch (JSONException e) {
			boo = false;
			e.printStackTrace();
		}

		return boo;
	}

	/**
	 * 获取标签
	 */
	private String GetData() {
		// Posts USERIMEI and USERCLASS 0 under request code G078_2 and returns the raw response
		// text. This blocks on the network, so only GetDataTask2's background step calls it.
		JSONObject json = new JSONObject();
		try {
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("USERCLASS", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "G078_2";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		System.out.println("receiveFilte----->" + myData);
		return myData;
	}

	// Closes the expanded filter tab and sets that tab's title to showText. It does nothing to the
	// title when the view is not registered or the title already matches.
	private void onRefresh(View view, String showText) {
		etv_pclookproject_filter.onPressBack();
		int position = getPositon(view);
		if (position >= 0
				&& !etv_pclookproject_filter.getTitle(position).equals(showText)) {
			etv_pclookproject_filter.setTitle(showText, position);
		}

	}

	// Same steps as the two-argument overload; distance is not used here.
	private void onRefresh(View view, String showText, String distance) {
		etv_pclookproject_filter.onPressBack();
		int position = getPositon(view);
		if (position >= 0
				&& !etv_pclookproject_filter.getTitle(position).equals(showText)) {
			etv_pclookproject_filter.setTitle(showText, position);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen; repeats from a held key and all other
		// keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// 按返回键执行的动作
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// Matches by reference, not equals, so it finds the exact filter view added in initVaule and
	// returns -1 when that view is absent.
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 下拉刷新的列表
	 *
	 */
	class ListViewTask extends AsyncTask<Void, Void, String> {

		/**
		 * true reloads page 1 and replaces the rows; false asks for the next page and appends to
		 * them.
		 */
		private boolean isDropDown = false;

		public ListViewTask(boolean isDropDown2) {
			isDropDown = isDropDown2;
		}

		@Override
		protected String doInBackground(Void... params) {
			String veg = "";
			if (isDropDown) {
				// A drop-down restarts at 1; a load-more asks for the next page, and currentPage
				// moves on only once that page has returned rows.
				currentPage = 1;
				veg = getListData(pageSize, currentPage);
			} else {
				veg = getListData(pageSize, currentPage + 1);
			}
			return veg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && result.length() > 0) {
				if (isDropDown) {
					// The old list is emptied before it is swapped out, so an adapter still
					// holding it sees no rows. A null parse result becomes an empty list, so the
					// size check below always has a list.
					lookproject_list.clear();
					List<Map<String, Object>> parsed = ParseData(result);
					lookproject_list = parsed != null ? parsed : new ArrayList<Map<String, Object>>();
					adapter = new PersonCenterLookProjectAdapter(
							PersonCenterLookProjectActivity.this,
							lookproject_list);
					sv_pclookproject_list.setAdapter(adapter);
					if (null != lookproject_list && lookproject_list.size() > 0) {
						adapter.notifyDataSetChanged();
						error_layout.dismiss();
					}else
					{
						// A valid response with no rows shows the no-data state rather than an
						// empty list.
						error_layout.setErrorType(EmptyLayout.NODATA);
					}
				} else {
					// For example, with currentPage 1 the request was for page 2: ten rows raise
					// currentPage to 2, and zero rows leave it at 1, so the next pull asks for
					// page 2 again.
					List<Map<String, Object>> more = ParseData(result);
					if (more != null && more.size() > 0) {
						currentPage++;
						lookproject_list.addAll(more);
					}
					adapter.notifyDataSetChanged();
				}
			}
			else
			{
				
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
			// Always ends the pull animation, whether the load succeeded or not.
			sv_pclookproject_list.onRefreshComplete();
		}
	}

	/**
	 * 筛选后的列表
	 *
	 */
	class ListViewTask2 extends AsyncTask<Void, Void, String> {

		private boolean isDropDown = false;

		public ListViewTask2(boolean isDropDown2) {
			isDropDown = isDropDown2;
		}

		@Override
		protected String doInBackground(Void... params) {
			String veg = "";
			if (isDropDown) {
				currentPage = 1;
				veg = getListData2(pageSize, currentPage);

			} else {
				veg = getListData2(pageSize, currentPage + 1);
			}
			return veg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Unlike ListViewTask, a null response is not treated as an error here. ParseData
			// returns null for it, so a drop-down shows an empty list and a load-more adds
			// nothing.
			if (isDropDown) {
				lookproject_list.clear();
				List<Map<String, Object>> parsed = ParseData(result);
				lookproject_list = parsed != null ? parsed : new ArrayList<Map<String, Object>>();
				adapter = new PersonCenterLookProjectAdapter(
						PersonCenterLookProjectActivity.this,
						lookproject_list);
				sv_pclookproject_list.setAdapter(adapter);
				// The error layout is not changed here, so it keeps whatever state it was in.
				if (lookproject_list.size() > 0) {
					adapter.notifyDataSetChanged();
				}
			} else {
				List<Map<String, Object>> more = ParseData(result);
				if (more != null && more.size() > 0) {
					currentPage++;
					lookproject_list.addAll(more);
				}
				adapter.notifyDataSetChanged();
			}
			sv_pclookproject_list.onRefreshComplete();
		}
	}

	// Turns a list response into row maps and records TotalNum in totalnum as a side effect. It
	// returns an empty list when Recode is not 1 or TotalNum is 0, and null for a null response.
	private List ParseData(String result) {

		List list = null;
		if (result != null) {
			try {
				JSONObject jData = new JSONObject(result);
				// getInt and getJSONArray throw when a key is missing, unlike optInt, so a
				// response without Recode or TotalNum returns null.
				int recode = jData.getInt("Recode");
				totalnum = jData.getInt("TotalNum");
				list_temp = new ArrayList<Map<String, Object>>();
				if (recode == 1 && totalnum > 0) {

					JSONArray jsList = jData.getJSONArray("List");

					// One row missing any of the five fields aborts the whole page. The exception
					// skips the assignment below, so the result is null, not a partial list.
					for (int i = 0; i < jsList.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jb = jsList.getJSONObject(i);

						map.put("PROGRAMID", jb.getInt("PROGRAMID"));
						map.put("PROGRAMIMG", jb.getString("PROGRAMIMG"));
						map.put("PROGRAMNAME", jb.getString("PROGRAMNAME"));
						map.put("PROGRAMDESCJIAN",
								jb.getString("PROGRAMDESCJIAN"));
						map.put("PROGRAMSTAGENAME",
								jb.getString("PROGRAMSTAGENAME"));
						list_temp.add(map);

					}
					System.out.println("list_temp----->" + list_temp.toString());
				}
				// 无数据时返回空列表
				list = list_temp;

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/*
	 * 获取项目列表
	 */
	public String getListData(int pagesize, int currentpage) {
		JSONObject json = new JSONObject();
		try {
			json.put("PageSize", pagesize);
			json.put("CurrentPage", currentpage);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("Swheres", "");
			json.put("USERID", userId);
			json.put("SStage", 0);
			json.put("SSort", sSort);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "G079_2";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		System.out.println("receiveData----->" + myData);
		return myData;
	}

	/** 筛选列表 **/
	public String getListData2(int pagesize, int currentpage) {
		JSONObject json = new JSONObject();
		try {
			json.put("PageSize", pagesize);
			json.put("CurrentPage", currentpage);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("Swheres", "");
			json.put("USERID", userId);
			json.put("SStage", sstage);
			json.put("SSort", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "G079_2";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		System.out.println("receiveData----->" + myData);
		return myData;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pclookproject_synthesize:
			tv_pclookproject_goal.setTextColor(Color.BLACK);
			tv_pclookproject_synthesize.setTextColor(getResources().getColor(
					R.color.orange_background));
			filterlist = 0;
			sSort = 0;
			// Clearing sstage makes later pulls use ListViewTask rather than the filtered task.
			sstage = "";
			new ListViewTask(true).execute();
			break;
		case R.id.rl_pclookproject_filter:

			tv_pclookproject_goal.setTextColor(Color.BLACK);
			tv_pclookproject_synthesize.setTextColor(Color.BLACK);
			
			// For example, the first tap (pullCount 0) turns the arrow up and shows the popup; the
			// second tap (pullCount 1) only turns the arrow back down.
			if (pullCount % 2 == 0) {
				iv_pclookproject_filter.setImageResource(R.drawable.investor_up);
				initPopWindow();
				showPopupWindow(v);
			} else {
				iv_pclookproject_filter.setImageResource(R.drawable.investor_pull);
			}
			pullCount++;
			break;
		case R.id.tv_pclookproject_goal:
			tv_pclookproject_goal.setTextColor(getResources().getColor(
					R.color.orange_background));
			tv_pclookproject_synthesize.setTextColor(Color.BLACK);
			filterlist = 0;
			// Sort code 3 is sent as SSort by getListData; ListViewTask uses the unfiltered
			// request because sstage is cleared below.
			sSort = 3;
			sstage = "";
			new ListViewTask(true).execute();
			break;
		}
	}

}
