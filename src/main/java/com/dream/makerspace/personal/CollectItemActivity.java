/*
 * Fragment that shows the user's collected items for one class, pos, using request code "U016"
 * with USERCLASS set to pos. GetDataInfo fetches the list on a background thread. Its
 * onPostExecute then installs the adapter and the click handlers, and moves the EmptyLayout
 * between the loading, network error and no data states. A long press asks for confirmation and
 * runs DeleteCollectionTask. The fields shopid and position_temp carry the chosen item from the
 * long-press handler to that task, and a successful delete starts a new GetDataInfo. Both
 * onCreateView and onActivityCreated start a load, so on first display two requests can run, and
 * each one that finishes installs its own adapter.
 */
package com.dream.makerspace.personal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.CollectionShopGridViewAdapter;
import com.dream.makerspace.news.ConsultingCenterNewsDetail;
import com.dream.makerspace.party.PartyDetailActivity;
import com.dream.makerspace.shops.ShopDetailActivity;
import com.dream.makerspace.shops.ShopsDetailNewActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.DelCollectionUtil;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needed because of the constructor taking pos; a fragment recreated by the system through the
 * no-arg constructor takes pos back from its arguments in onCreate.
 */
@SuppressLint("ValidFragment")
public class CollectItemActivity extends Fragment {

	Context mContext = getActivity();
	private GridView gridView;
	private EmptyLayout error_layout;
	/**
	 * dataList is the list the grid and its handlers read; lista is the list most recently built
	 * by getData.
	 */
	List<Map<String, Object>> dataList;
	List<Map<String, Object>> lista;
	List<Map<String, Object>> tempdatalist;
	SharedPreferenceUtil mSharedPreferenceUtil;
	/**
	 * shopid and position_temp are written by the long-press handler and read later by
	 * DeleteCollectionTask.
	 */
	private String recode, shopid, userID;
	private int pos, position_temp;

	public CollectItemActivity() {

	}

	public CollectItemActivity(int pos) {

		this.pos = pos;
		Bundle args = new Bundle();
		args.putInt("pos", pos);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// If the arguments lack "pos", getInt returns 0.
			pos = getArguments().getInt("pos");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new GetDataInfo(pos).execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.collect_item_layout, container, false);
		gridView = (GridView) view.findViewById(R.id.collectionshopsgridView);
		error_layout = (EmptyLayout) view.findViewById(R.id.error_layout);
		// The loading state stays visible until a GetDataInfo finishes or the network check fails.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		tempdatalist = new ArrayList<Map<String, Object>>();
		mSharedPreferenceUtil = new SharedPreferenceUtil(getActivity(), "userInfo");
		// The id from the "userInfo" preferences is sent with both the list request and the delete
		// request.
		userID = mSharedPreferenceUtil.getId();
		// When offline, no request is made and the error state is shown; tapping the layout
		// retries.
		if (!NetWorkUtils.isNetWorkAvaliable(getActivity())) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			new GetDataInfo(pos).execute();
		}
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry starts a load without checking the network first; onPostExecute checks
				// it after the load.
				new GetDataInfo(pos).execute();
			}
		});
		return view;
	}

	// 获取收藏列表
	private List getData(int userclass) {
		JSONObject json = new JSONObject();
		try {
			json.put("USERID", userID);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("USERCLASS", userclass);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "U016";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		// A fresh list is built on each call. A null reply, a Recode other than 1, or a parse
		// error leaves it empty. An error partway through the array keeps the items read before
		// it.
		lista = new ArrayList<Map<String, Object>>();
		if (myData != null) {
			try {
				JSONObject myDataObj = new JSONObject(myData);
				if (myDataObj.getInt("Recode") == 1) {
					JSONArray jsList = myDataObj.getJSONArray("List");
					for (int i = 0; i < jsList.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jb = jsList.getJSONObject(i);
						// SHOPID is stored as an Integer, so the handlers call toString to get the
						// id text.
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

	class GetDataInfo extends AsyncTask<Void, Void, String> {
		private int userclasstemp;

		public GetDataInfo(int temp) {
			this.userclasstemp = temp;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// dataList is replaced on the background thread, at once by a whole list, and read by
			// onPostExecute and the click handlers on the UI thread.
			dataList = getData(userclasstemp);
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The fragment may have been detached while loading, so the UI is left alone.
			if (getActivity() == null) {
				return;
			}
			// The network is checked again after the load, and when offline the error is shown
			// even if a list arrived.
			if (!NetWorkUtils.isNetWorkAvaliable(getActivity())) {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			} else {
				if (dataList.size() > 0) {
					CollectionShopGridViewAdapter orderadapter = new CollectionShopGridViewAdapter(getActivity(), dataList,
							gridView);
					gridView.setAdapter(orderadapter);
					// 长按取消收藏
					gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
							// Each long press overwrites the id and index that a later delete will
							// use.
							shopid = dataList.get(position).get("collectionshop_shopid").toString();
							position_temp = position;
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setMessage("是否取消收藏？");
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

							// Returning true consumes the long press, so the item click does not
							// also fire.
							return true;
						}
					});

					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Log.v("", position + "");
							String mshopid = dataList.get(position).get("collectionshop_shopid").toString();
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("shopid", mshopid);
							bundle.putString("position", position + "");
							intent.putExtras(bundle);
							System.out.println("userclass----->" + pos);
							// The screen opened depends on pos: 1 opens ShopDetailActivity, 3
							// opens PartyDetailActivity, 8 opens ConsultingCenterNewsDetail with
							// an extra "NewsID", and 2 opens ShopsDetailNewActivity with an extra
							// "id". Any other pos sets no class.
							if (pos == 1) {
								intent.setClass(getActivity(), ShopDetailActivity.class);
							} else if (pos == 3) {
								intent.setClass(getActivity(), PartyDetailActivity.class);
							} else if (pos == 8) {
								intent.setClass(getActivity(), ConsultingCenterNewsDetail.class);
								intent.putExtra("NewsID", mshopid);
							} else if (pos == 2) {
								intent.setClass(getActivity(), ShopsDetailNewActivity.class);
								intent.putExtra("id", mshopid);
							}
							startActivity(intent);
						}
					});
					// Hiding the overlay reveals the filled grid.
					error_layout.dismiss();
				} else {
					error_layout.setErrorType(EmptyLayout.NODATA);
				}
			}
		}
	}

	// 删除收藏请求
	class DeleteCollectionTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// pos is sent unchanged as the class, together with the shopid taken from the last
			// long press.
			recode = DelCollectionUtil.deletCollection(userID, pos, shopid);
			return recode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				// "2" means the removal failed, "1" means it succeeded, and "3" means the item was
				// not in the collection. A null result or any other value shows nothing.
				if (result.equals("2")) {
					Toast.makeText(getActivity(), "取消失败", Toast.LENGTH_LONG).show();
				} else if (result.equals("1")) {
					Toast.makeText(getActivity(), "取消成功", Toast.LENGTH_LONG).show();
					// The item is removed from the local list first. The reload for classes 1, 2,
					// 3 and 8 then replaces dataList and the adapter with fresh server data.
					dataList.remove(position_temp);
					// For any other pos the item leaves dataList, but no reload starts.
					switch (pos) {
					case 1:
						new GetDataInfo(1).execute();
						break;
					case 2:
						new GetDataInfo(2).execute();
						break;
					case 3:
						new GetDataInfo(3).execute();
						break;
					case 8:
						new GetDataInfo(8).execute();
						break;
					}
				} else if (result.equals("3")) {
					Toast.makeText(getActivity(), "用户未收藏该信息，无法收藏 ", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

}
