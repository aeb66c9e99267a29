/*
 * Shows the stored user's own reviews. onCreate reads the user id from the "userInfo" preferences.
 * With no network it shows the EmptyLayout's network-error state, which also acts as a retry
 * button; otherwise it fetches the list. getCommentList posts the id with request code U031 off
 * the main thread, turns each entry of the reply's List array into a map, and hands the maps to
 * CommentListViewAdapter. The static toShopHandler, set in onCreate, opens an order's or shop's
 * detail screen when a message carrying a Bundle is sent to it.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.CommentListViewAdapter;
import com.dream.makerspace.shops.ShopDetailActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的评论列表
 *
 */
public class CommentListActivity extends Activity implements View.OnClickListener {
	Context mContext;
	private TopBar mTopbar;
	private SharedPreferenceUtil mSharedPreferenceUtil;
	private String userId;
    /**
     * Bound by ViewUtils.inject in onCreate, which must run before getCommentList uses this field.
     */
    @ViewInject(R.id.comment_listView)
    private ListView commentListView;
    /**
     * Replaced with a fresh list each time getCommentList runs in the background, then filled and
     * read in onPostExecute on the main thread.
     */
    List<Map<String,Object>> listfromnet;
    private EmptyLayout error_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.commentlist_activity);
		// Injection fills the @ViewInject fields and has to follow setContentView, since the views
		// come from that layout.
		ViewUtils.inject(this);
		initTopBar();

		initEvents();
		
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// Starts in the loading state; the network check below either switches it to network error
		// or starts the request.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		
		//获取userid
		mSharedPreferenceUtil = new SharedPreferenceUtil(CommentListActivity.this, "userInfo");
		// Read only once here, so every later request, retries included, sends this same id.
		userId = mSharedPreferenceUtil.getId();
		
		if(!NetWorkUtils.isNetWorkAvaliable(mContext)){
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}else{
			getCommentList();
		}
		
		// A tap re-runs the request without checking the network again; if the reply is empty, the
		// network-error state is shown once more.
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCommentList();
			}
		});
		
		// 46：跳转订单详情，131：跳转店铺详情
		toShopHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 46: {
					// The message's data Bundle is passed on unchanged as the detail screen's
					// extras, so senders must supply the keys that screen reads.
					Bundle detailbundle1 = msg.getData();
					Intent intent1 = new Intent();
					intent1.putExtras(detailbundle1);
					intent1.setClass(CommentListActivity.this, OrderDetailNewActivity.class);
					startActivity(intent1);
					break;
				}
				case 131: {
					Bundle detailbundle = msg.getData();
					Intent intent0 = new Intent();
					intent0.putExtras(detailbundle);
					intent0.setClass(CommentListActivity.this, ShopDetailActivity.class);
					startActivity(intent0);
					break;
				}
				default:
					break;
				}
			}
		};
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("CommentListActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("CommentListActivity");
	}
	
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("评论列表");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.select_new));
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

	
	private void initEvents() {
		
	}
	
	/**
	 * 根据userid获取评论列表
	 */
    private void getCommentList() {
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params) {
				//读取用户评论
				JSONObject json=new JSONObject();
				listfromnet = new ArrayList<Map<String,Object>>();
				try {
					json.put("USERIMEI", MainActivity.PhoneIMEI);
					json.put("USERID",userId);
					// USERCLASS is fixed at 1 for every request from this screen.
					json.put("USERCLASS", 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				String data_params = json.toString();
				String code_params = "U031";
				String myData = ConnectUtils.Post_Myparams(data_params,code_params);
				System.out.println("userid---------->"+userId);
				return myData;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A null or empty reply is treated as a network failure. A reply with a Recode
				// other than 1 leaves the list empty, and the no-data state is shown.
				if (result!=null && result.length()>0) {
					try {
						JSONObject myDataObj = new JSONObject(result);
						int reco = myDataObj.getInt("Recode");
						if(reco==1){
								JSONArray jsList = myDataObj.getJSONArray("List");
								for (int i = 0; i < jsList.length(); i++) {
									Map<String, Object> map = new HashMap<String, Object>();
									JSONObject jb = jsList.getJSONObject(i);
									// getInt and getString throw when a key is missing, which
									// stops the loop at that entry; rows added before it are kept.
									map.put("shopid", jb.getInt("SHOPID"));
									map.put("shopname", jb.getString("SHOPNAME"));
									map.put("ordercodde", jb.getString("ORDERCODE"));
									map.put("orderid", jb.getString("ORDERID"));
									map.put("evalname", jb.getString("EVALNAME"));
									map.put("evalnum", jb.getString("EVALNUM"));
									map.put("evaltime", jb.getString("EVALTIME"));
									
									listfromnet.add(map);
								}
							}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached even after a parse error, so a partly read list is still shown when
					// it has at least one row.
					if(listfromnet.size()>0){
						CommentListViewAdapter adapter = new CommentListViewAdapter(CommentListActivity.this, listfromnet);
						commentListView.setAdapter(adapter);
						error_layout.dismiss();
					}else{
						error_layout.setErrorType(EmptyLayout.NODATA);
					}
				}else {
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			}
		}.execute();
	}
    /**
     * Public and static so other classes can post to it; it is null until onCreate first runs.
     */
    public static Handler toShopHandler=null;
	 @Override
	 public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	 }
}
