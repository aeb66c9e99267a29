/*
 * Shows the logged-in user's posts as an expandable list, with each group a post and its children
 * the replies to it, and lets the user reply to a post, delete it or open the publish screen.
 * getBusinessDetail sends the IMEI and user id with code U011 through ConnectUtils on a background
 * task, parses the answer into list and childLists, then signals mHandler, which sets a new
 * MyExListViewAdapter and expands every group. The row buttons store the chosen post's dynamicid,
 * and for a reply its text, in shared fields that MyPublishTask and DeleteTask read afterwards, so
 * those fields must be set before each task starts. A successful delete, or a RESULT_OK return
 * from the publish screen, reloads the list.
 */
package com.dream.makerspace.personal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySayActivity extends BaseActivity implements View.OnClickListener {

	Context mContext = this;
	/**
	 * Message code that onPostExecute sends to mHandler once parsing is done; its value only has
	 * to match the case in handleMessage.
	 */
	private final static int Group_number = 0;
	private LinearLayout mySayBack;
	private TextView  publish;
	private ExpandableListView mySayListView;
	private PopupWindow replyPopupWindow;
	/**
	 * list holds one map per post; map, replyMap and replyList are working references that the
	 * parser replaces for every item.
	 */
	List<Map<String, Object>> list,replyList;
	/**
	 * childLists.get(i) holds the replies of list.get(i), and the adapter relies on both lists
	 * having the same length.
	 */
	List<List<Map<String, Object>>> childLists;
	Map<String, Object> map,replyMap;
	private SharedPreferenceUtil mSharedPreferenceUtil;
	/**
	 * dynamicid and replycontnet are written by the row listeners right before a task starts and
	 * read by that task's doInBackground; a later tap overwrites them.
	 */
	String userId,device_model,replycontnet,dynamicid;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mysay_activity);
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		// The login screen opens when no one is logged in (id "0"). finish() does not
		// return from onCreate, so the setup and the load below still run.
		if (userId.equals("0")){
			Intent intent = new Intent();
			intent.setClass(this,LoginActivity.class);
			startActivity(intent);
			this.finish();
		}
		// Options shared by every row image: RoundedBitmapDisplayer with radius 0 leaves corners
		// square, and images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))// 圆角处理
				.cacheInMemory().cacheOnDisc().build();
		initViews();
		initEvents();
		/** 加载页面数据 **/
		getBusinessDetail();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MySayActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MySayActivity");
	}

	private void initViews(){
		mySayBack = (LinearLayout)findViewById(R.id.ll_mysay_back);
		publish = (TextView)findViewById(R.id.publish);
		mySayListView = (ExpandableListView)findViewById(R.id.mysay_listView);
	}

	private void initEvents() {
		mySayBack.setOnClickListener(this);
		publish.setOnClickListener(this);
	}

	/**
	 * Reloads the post list from the server; called from onCreate, after a successful delete and
	 * when the publish screen returns RESULT_OK. The task is handed to BaseActivity's
	 * putAsyncTask.
	 */
	public void getBusinessDetail() {
		AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// The body carries the IMEI held in MainActivity and the user id; a JSONException
				// is only printed, and the body is sent with whatever keys were added.
				JSONObject json = new JSONObject();
				try {
					json.put("USERIMEI", MainActivity.PhoneIMEI);
					json.put("USERID", userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String data_params = json.toString();
				String code_params = "U011";
				String myData = ConnectUtils.Post_Myparams(data_params, code_params);
				return myData;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					// A null result skips parsing and the handler message, so the screen keeps its
					// current adapter.
					if (result != null) {
						list = new ArrayList<Map<String, Object>>();
						childLists = new ArrayList<List<Map<String, Object>>>();
						JSONObject jsa = new JSONObject(result);
						// 1、取出对象的数据
						JSONArray jsList = jsa.getJSONArray("List");
						// getString throws on any missing key, which jumps to the catch below;
						// mHandler is then not signalled, so no new adapter is set for that
						// response.
						for (int i = 0; i < jsList.length(); i++) {
							map = new HashMap<String, Object>();
							JSONObject jsonItem = jsList.getJSONObject(i);
							map.put("usernick", jsonItem.getString("USERNICK"));
							map.put("userid",jsonItem.getString("USERID"));
							map.put("userimg", jsonItem.getString("USERIMG"));
							map.put("huinum", jsonItem.getString("HUINUM"));
							map.put("dynamicid", jsonItem.getString("DYNAMICID"));
							map.put("dynamicname",jsonItem.getString("DYNAMICNAME"));
							map.put("addtime", jsonItem.getString("ADDTIME"));
							map.put("dynamicsource", jsonItem.getString("DYNAMICSOURCE"));

							// optJSONArray gives null when List_hui is absent or not an array, so
							// such a post gets an empty reply list instead of breaking the parse.
							JSONArray jsonReplies = jsonItem .optJSONArray("List_hui");
							replyList = new ArrayList<Map<String, Object>>();
							if(jsonReplies!= null) {
								for (int j = 0; j < jsonReplies.length(); j++) {
									replyMap = new HashMap<String, Object>();
									JSONObject jsonReply = jsonReplies.getJSONObject(j);
									replyMap.put("usernick", jsonReply.getString("USERNICK"));
									replyMap.put("userid", jsonReply.getString("USERID"));
									replyMap.put("userimg", jsonReply.getString("USERIMG"));
									replyMap.put("dynamicname", jsonReply.getString("DYNAMICNAME"));
									// The reply's ADDTIME is stored under replytime, the key
									// getChildView reads.
									replyMap.put("replytime", jsonReply.getString("ADDTIME"));
								    replyList.add(replyMap);
								}
							}
							// one reply list per group, so indices stay aligned with list
							childLists.add(replyList);
							list.add(map);
						}
						mHandler.sendEmptyMessage(Group_number);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		putAsyncTask(asyncTask);
	}

	/**
	 * Each message builds a new adapter over the current list and childLists, then expands every
	 * group so replies show without a tap.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Group_number:
				MyExListViewAdapter mMyExListViewAdapter = new MyExListViewAdapter();
				mySayListView.setAdapter(mMyExListViewAdapter);
				mMyExListViewAdapter.notifyDataSetChanged();
				// The count is read once before any group is expanded, so later expansions do not
				// change the loop bound.
				int groupCount = mySayListView.getCount();
				Log.i("-------", "groupCount=" + groupCount);
				for (int i = 0; i < groupCount; i++) {
					mySayListView.expandGroup(i);
				}
				break;
			}
		};
	};

	/**
	 * Dismisses replyPopupWindow if one has been created; otherwise does nothing.
	 */
	private void getPopupWindowInstance(String id)
	{
		if (null != replyPopupWindow)
		{
			replyPopupWindow.dismiss();
		}
	}

	/**
	 * Builds a full-width, focusable popup from reply_popwindow; the background drawable together
	 * with setOutsideTouchable lets a touch outside dismiss it, and ADJUST_RESIZE resizes the
	 * window for the soft keyboard.
	 */
	private void initPopuptWindow(String id)
	{
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.reply_popwindow, null);
		EditText editText = (EditText) popupWindow.findViewById(R.id.replyEdit);
		replyPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		replyPopupWindow.setFocusable(true);
		replyPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		replyPopupWindow.setOutsideTouchable(true);
		replyPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Back on key down finishes the screen; because true is returned for every key code, no key
	 * event reaches the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 91 is the request code onClick passes when opening MySayPublishActivity; only a
		// RESULT_OK return triggers a reload.
		if(requestCode==91&&resultCode==RESULT_OK){
			getBusinessDetail();
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.publish:
				intent.setClass(this, MySayPublishActivity.class);
				startActivityForResult(intent,91);
				break;
			case R.id.ll_mysay_back:
				this.finish();
				break;
			default:
				break;
		}
	}
	/**
	 * Reads the activity's list and childLists fields on every call rather than holding its own
	 * copies, so group i always shows list.get(i) and its replies childLists.get(i).
	 */
	class MyExListViewAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Relies on childLists having an entry for every group, which the parser ensures by
			// adding one reply list per post.
			return childLists.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childLists.get(groupPosition).get(childPosition);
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

		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Rows are recycled, so every text, image, tag and listener below is set again on each
			// call.
			if (convertView == null) {
				/** 主回复项 **/
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.mysay_parentitem, null);
			}
			ImageView userimg = (ImageView) convertView.findViewById(R.id.user_img);
			final TextView username = (TextView)convertView.findViewById(R.id.user_name);
			TextView publishdate = (TextView) convertView.findViewById(R.id.publish_date);
			TextView publishcontent= (TextView) convertView.findViewById(R.id.publish_content);
			TextView reply = (TextView) convertView.findViewById(R.id.reply);
			final LinearLayout replyLinearLayout = (LinearLayout)convertView.findViewById(R.id.replyLinear);
			final EditText replyEdit = (EditText)convertView.findViewById(R.id.replyEdit);
			Button replyButton = (Button)convertView.findViewById(R.id.replyButton);
			Button mysaydelete = (Button)convertView.findViewById(R.id.mysay_del);

			// The tags carry this row's group position to the listeners; a recycled row has its
			// tags rewritten here.
			replyButton.setTag(groupPosition);
			mysaydelete.setTag(groupPosition);

			String imgurl =list.get(groupPosition).get("userimg").toString();
			ImageLoader.getInstance().displayImage(imgurl, userimg, options);
			String name = list.get(groupPosition).get("usernick").toString();
			username.setText(name);
			String date = list.get(groupPosition).get("addtime").toString();
			publishdate.setText(date);
			String content =list.get(groupPosition).get("dynamicname").toString();
			publishcontent.setText(content);

			convertView.setClickable(true);
			mysaydelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The post id is stored in dynamicid, which DeleteTask reads once the dialog
					// is confirmed.
					int pos = (Integer)v.getTag();
					dynamicid = list.get(pos).get("dynamicid").toString();
					AlertDialog.Builder builder = new AlertDialog.Builder(MySayActivity.this);
					builder.setMessage("确认删除吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// A new task is created per confirmation because an AsyncTask instance
							// can execute only once.
							DeleteTask deleteTask = new DeleteTask();
							deleteTask.execute();
						}
					});
					builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});

			reply.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Opens the inline reply box in this row; replyButton hides it again after
					// sending.
					replyLinearLayout.setVisibility(View.VISIBLE);
				}
			});
			replyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Text and target post go into the shared fields first, because MyPublishTask
					// builds its request from them on the worker thread.
					replycontnet = replyEdit.getText().toString();

					int pos = (Integer)v.getTag();
					dynamicid = list.get(pos).get("dynamicid").toString();

					MyPublishTask  myPublishTask = new MyPublishTask();
					myPublishTask.execute();
					replyLinearLayout.setVisibility(View.GONE);
				}
			});
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				/** 子回复项 **/
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.mysay_childitem, null);
			}
			/** 查找子项组件 **/
			ImageView userimg_hui = (ImageView)convertView.findViewById(R.id.reply_img);
			TextView username_hui = (TextView)convertView.findViewById(R.id.reply_name);
			TextView publishcontent_hui = (TextView)convertView.findViewById(R.id.reply_content);
			TextView replytime_hui = (TextView) convertView.findViewById(R.id.reply_date);

			// Child maps come from the List_hui entries parsed in getBusinessDetail, with keys
			// usernick, userid, userimg, dynamicname and replytime.
			String imgurl_hui =childLists.get(groupPosition).get(childPosition).get("userimg").toString();
			ImageLoader.getInstance().displayImage(imgurl_hui, userimg_hui, options);
			String name = childLists.get(groupPosition).get(childPosition).get("usernick").toString();
			username_hui.setText(name);
			String content =childLists.get(groupPosition).get(childPosition).get("dynamicname").toString();
			publishcontent_hui.setText(content);
			String time = childLists.get(groupPosition).get(childPosition).get("replytime").toString();
			replytime_hui.setText(time);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Replies cannot be selected.
			return false;
		}
	}
	/**
	 * Sends the reply in replycontnet to the post in dynamicid with code U010, using the same keys
	 * as a new post but with HUIFUID set to that post id. Recode 1 shows a toast and closes this
	 * screen, Recode 2 asks to retry, and any other code or a null result shows nothing.
	 */
	class MyPublishTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			device_model= Build.MODEL;
			JSONObject json = new JSONObject();
			try {
				json.put("DYNAMICNAME", replycontnet);
				json.put("USERID", userId);
				json.put("HUIFUID", dynamicid);
				json.put("DYNAMICSOURCE", device_model);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String data_params = json.toString();
			String code_params = "U010";
			String myData = ConnectUtils.Post_Myparams(data_params, code_params);
			return myData;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// getInt throws if Recode is missing or not numeric; the catch only prints it.
					int Recode = new JSONObject(result).getInt("Recode");
					if (Recode == 1) {
						Toast.makeText(MySayActivity.this, "发表成功",Toast.LENGTH_LONG).show();
						MySayActivity.this.finish();
					}
					if (Recode == 2){
						Toast.makeText(MySayActivity.this, "发表失败，请重试！",Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Deletes the post in dynamicid with code U023, sending the id under COLLECTID and
	 * DYNAMICSOURCE as "0". Recode 1 reloads the list, Recode 0 shows a failure toast and closes
	 * the screen, and Recode 2 reports that the post no longer exists.
	 */
	class DeleteTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			device_model= Build.MODEL;
			JSONObject json = new JSONObject();
			try {
				json.put("USERID", userId);
				json.put("DYNAMICSOURCE","0");
				json.put("COLLECTID", dynamicid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String data_params = json.toString();
			String code_params = "U023";
			String myData = ConnectUtils.Post_Myparams(data_params, code_params);
			return myData;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					int Recode = new JSONObject(result).getInt("Recode");
					if (Recode == 0) {
						Toast.makeText(MySayActivity.this, "删除失败",Toast.LENGTH_LONG).show();
						finish();
					}
					if (Recode == 1){
						Toast.makeText(MySayActivity.this, "删除成功",Toast.LENGTH_LONG).show();
						getBusinessDetail();
					}
					if (Recode == 2){
						Toast.makeText(MySayActivity.this, "该动态不存在无法删除",Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
