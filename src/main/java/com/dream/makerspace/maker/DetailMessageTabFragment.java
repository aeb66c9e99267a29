/*
 * Shows and posts leave messages for one maker, identified by createrid. onCreateView inflates the
 * layout, injects the annotated views and reads the user id from the "userInfo" preferences. It
 * then starts getPartTask, which fetches the list through getDataNew off the main thread and
 * installs a fresh adapter. onActivityCreated wires the publish button. A logged-in user's
 * non-blank text is stored in leavemessage and sent by leaveMessage, whose success path reloads
 * the list.
 */
package com.dream.makerspace.maker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.LeaveMessageListViewAdapter;
import com.dream.makerspace.adapter.MakerGridViewNewAdapter;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The argument constructors also keep pos and createrid as fragment arguments, which onCreate reads
 * back, so a fragment the system re-creates through the no-argument constructor shows the same
 * maker's board.
 */
@SuppressLint("ValidFragment")
public class DetailMessageTabFragment extends Fragment implements View.OnClickListener {
	/**
	 * Nothing in this class changes PageSize or CurrentPage, so each list request asks for the
	 * first page of 20 messages.
	 */
	int PageSize = 20;
	int CurrentPage = 1;
	int SSort = 0;
	String personalPrefile;
	public static final int PAGE_SIZE = 21;
	private static int COUNT = 210;
	String phone;
	String realName;
	String experience;
	String email;
	String lastlogin;
	String Swheres;
	String SDui;
	String SLint;
	String SAddress;
	String device_model;
	String professionalexperience;
	String expectedtreatment;
	/**
	 * onClick copies the edit field's text here right before leaveMessage runs, and the background
	 * task reads this field rather than the view.
	 */
	String leavemessage;
	/**
	 * Sent as GuanID when loading the list and as TOID when posting.
	 */
	String createrid;
	Context mContext = getActivity();
	private List<String> list = new ArrayList<String>();
	LeaveMessageListViewAdapter adapter;
	List<Map<String, Object>> newlista;
	MakerGridViewNewAdapter orderadapter;
	TextView test;

	List<Map<String, Object>> lista;
	PullToRefreshGridView makerGridView;

	private HashMap<String, String> loaderMap = new HashMap<String, String>();

	private boolean isLoadFinished;
	private boolean pullup = false;
	private int page = 1;

	String userID = "0";
	SharedPreferenceUtil mSharedPreferenceUtil;

	int TotalNum;
	int currentNum = 1;
	View view;
	@ViewInject(R.id.makerdetail_public_message)
	private TextView makerDetailPublicMessage;
	@ViewInject(R.id.makerdetail_public_message_edittext)
	private EditText makerDetailMessageEdittext;

	@ViewInject(R.id.makerdetail_message_pulltorefreshlistView)
	private ListView makerDetailListView;

	private DataLoader loader;
	List<Map<String, Object>> listfromnet;
	List<Map<String, Object>> dataList;
	List<Map<String, Object>> newdataList;
	List<Map<String, Object>> tempdatalist;
	private int pos;

	public DetailMessageTabFragment(int i) {
		pos = i;
		Bundle args = new Bundle();
		args.putInt("pos", i);
		setArguments(args);
	}

	public DetailMessageTabFragment(int i, String createid) {
		pos = i;
		createrid = createid;
		Bundle args = new Bundle();
		args.putInt("pos", i);
		args.putString("createrid", createid);
		setArguments(args);
	}

	public DetailMessageTabFragment(String createid) {
		createrid = createid;
		Bundle args = new Bundle();
		args.putString("createrid", createid);
		setArguments(args);

	}

	public DetailMessageTabFragment() {
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initEvents();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Injection must follow inflation because the annotated fields are looked up in this view;
		// initEvents in onActivityCreated needs makerDetailPublicMessage set here.
		view = inflater.inflate(R.layout.makerdetail_message__information, container, false);
		ViewUtils.inject(this, view);
		mSharedPreferenceUtil = new SharedPreferenceUtil(getActivity(), "userInfo");
		userID = mSharedPreferenceUtil.getId();
		// The user id read on the line before is already set when this task builds its request.
		new getPartTask().execute();

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing argument leaves pos at 0 and createrid null, as when the one-argument
		// constructors skip one of them.
		if (getArguments() != null) {
			pos = getArguments().getInt("pos");
			createrid = getArguments().getString("createrid");
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DetailMessageTabFragment"); 
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DetailMessageTabFragment"); 
	}

	private void initEvents() {
		makerDetailPublicMessage.setOnClickListener(this);
	}


	/**
	 * Blocks on the network, so it is only called from getPartTask's background thread. When
	 * Recode is 1, each MessageList entry becomes a map whose keys are renamed for the adapter,
	 * for example CREATENICK becomes USERNICK and MESSAGEDESC becomes DYNAMICNAME. Any other
	 * Recode, or a response that is not JSON, returns the empty list made at the start. A failure
	 * partway through the loop keeps the entries already added.
	 */
	private List getDataNew(String createrid) {
		JSONObject json = new JSONObject();// 用来存我们的参数
		listfromnet = new ArrayList<Map<String, Object>>();
		try {

			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("PageSize", PageSize);
			json.put("CurrentPage", CurrentPage);
			json.put("GuanID", createrid);
			json.put("USERID", userID);
			json.put("TypeID", 1);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();// 参数
		String code_params = "G092";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		try {
			JSONObject myDataObj = new JSONObject(myData);
			int reco = myDataObj.optInt("Recode");
			// Read before the Recode check, and optInt gives 0 when the field is absent.
			TotalNum = myDataObj.optInt("TotalNum");
			if (reco == 1) {
				listfromnet = new ArrayList<Map<String, Object>>();
				JSONArray jsList = myDataObj.optJSONArray("MessageList");
				for (int i = 0; i < jsList.length(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					JSONObject jb = jsList.getJSONObject(i);
					map.put("USERNICK", jb.optString("CREATENICK"));
					map.put("CREATEID", jb.optString("CREATEID"));
					map.put("USERIMG", jb.optString("CREATEIMG"));
					map.put("DYNAMICNAME", jb.optString("MESSAGEDESC"));
					map.put("ADDTIM", jb.optString("CREATETIME"));

					listfromnet.add(map);
				}

			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return listfromnet;

	}

	/**
	 * Each run replaces the shown list wholesale rather than appending. doInBackground stores the
	 * maps in tempdatalist, and onPostExecute moves them into dataList on the main thread and sets
	 * a new adapter.
	 */
	class getPartTask extends AsyncTask<Void, Void, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			tempdatalist = new ArrayList<Map<String, Object>>();
			dataList = new ArrayList<Map<String, Object>>();

		};

		@Override
		protected String doInBackground(Void... params) {

			tempdatalist = getDataNew(createrid);

			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dataList = tempdatalist;
			adapter = new LeaveMessageListViewAdapter(getActivity(), dataList);
			makerDetailListView.setAdapter(adapter);
		}

	};

	/**
	 * The text is trimmed first, so input made only of spaces or line breaks counts as empty, for
	 * example "  " gives true.
	 */
	private boolean isNull(EditText editText) {
		String text = editText.getText().toString().trim();
		if (text == null || text.length() <= 0) {

			return true;
		} else {
			return false;
		}
	}

	/**
	 * onClick must set leavemessage before this runs. The request names the sender, the target
	 * maker and the device model as the source.
	 */
	private void leaveMessage() {

		new AsyncTask<Void, Void, String>() {
			// 放在线程池实现的方法doInBackground 这里是最重要的地方，
			// 是一个抽象方法，子类必须实现。这里的所有代码都会放在线程池中运行。
			@Override
			protected String doInBackground(Void... parms) {
				JSONObject json = new JSONObject();
				device_model = Build.MODEL; // 获取手机型号
				try {
					json.put("DYNAMICNAME", leavemessage);
					json.put("USERID", userID);
					json.put("TYPEID", "1");
					json.put("TOID", createrid);
					json.put("HUIID", 0);
					json.put("DYNAMICSOURCE", device_model);

				} catch (Exception e) {
					e.printStackTrace();
				}
				String data_params = json.toString(); // 传参数.
				String code_params = "C044";
				String myData = ConnectUtils.Post_Myparams(data_params,
						code_params);
				return myData;
			}

			// onPostExecute方法用于在执行完后台任务后更新UI,显示结果
			@Override
			protected void onPostExecute(String result) {

				super.onPostExecute(result);
				// An empty response is ignored, and a Recode other than 1 or 2 shows nothing.
				if (result != "" && result.length() > 0) {
					try {
						int reco = new JSONObject(result).getInt("Recode");

						// On success the input is cleared, the keyboard is hidden and a new
						// getPartTask reloads the list from the server.
						if (reco == 1) {

							Toast.makeText(getActivity(),"发表成功", Toast.LENGTH_SHORT).show();
							makerDetailMessageEdittext.setText("");
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(getActivity().INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(makerDetailMessageEdittext
									.getApplicationWindowToken(), 
									InputMethodManager.HIDE_NOT_ALWAYS);
							new getPartTask().execute();

						}
						if (reco == 2) {
							Toast.makeText(getActivity(),"发表失败", Toast.LENGTH_SHORT).show();

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}.execute();
	}

	/**
	 * Sizes the ListView to show every row at once. Each row view is built and measured with
	 * unspecified size, the heights are summed, and one divider is added between each pair of
	 * rows. For example, three rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304. The
	 * margin step needs the list's layout params to be MarginLayoutParams, or the cast throws.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {

		// 获取ListView对应的Adapter

		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) { return;}

		int totalHeight = 0;

		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目

			View listItem = listAdapter.getView(i, null, listView);

			listItem.measure(0, 0); // 计算子项View 的宽高

			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		params.height = totalHeight

				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		// listView.getDividerHeight()获取子项间分隔符占用的高度

		// params.height最后得到整个ListView完整显示需要的高度

		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.makerdetail_public_message:
			// Only logged-in users may post. Otherwise the keyboard is hidden and a login prompt
			// is shown.
			if (mSharedPreferenceUtil.getIsLogin()) {
				if (isNull(makerDetailMessageEdittext)) {
					Toast.makeText(getActivity(), "请输入留言内容", Toast.LENGTH_SHORT)
							.show();
				} else {
					leavemessage = makerDetailMessageEdittext.getText()
							.toString();
					leaveMessage();
				}
			} else {
			
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(getActivity().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(makerDetailMessageEdittext
						.getApplicationWindowToken(), 
						InputMethodManager.HIDE_NOT_ALWAYS);
				Toast.makeText(getActivity(), "请登录后留言",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
