/*
 * Shows a paged, pull-to-refresh list of tutors fetched from a server with the filter values held
 * in the static fields. lazyLoad, a pull-down and a tap on the error layout each start
 * GetDataTask(true), which resets CurrentPage to 1 and replaces the list; a pull-up starts
 * GetDataTask(false), which moves to the next page and appends. getListData posts the paging state
 * and filters as JSON through ConnectUtils on the background thread. parseListData then fills
 * tempdatalist, Recode and TotalNum, which onPostExecute reads right after on the main thread to
 * decide what the list and EmptyLayout show.
 */
package com.dream.makerspace.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.TutorListAdapter;
import com.dream.makerspace.base.BaseFragment;
import com.dream.makerspace.ui.TutorDetailActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

@SuppressLint("ValidFragment")
public class TutorFragment  extends BaseFragment{
	Context mContext=getActivity();
	/**
	 * Rows shown by the list, each a map keyed by the TEACH* names that parseListData writes; a
	 * reload swaps in a new list, while a page load appends to the current one.
	 */
	List<Map<String,Object>> dataList;
	/**
	 * Rows from the latest parsed response only, rebuilt on each successful JSON parse before
	 * onPostExecute copies or appends them.
	 */
	List<Map<String,Object>> tempdatalist;
	 PullToRefreshListView pulltorefreshlistView;
	 int PageSize= 20;
	 /**
	  * Page number sent with each request, starting at 1; CurrentPage*PageSize is how many rows
	  * have been asked for so far.
	  */
	 int CurrentPage= 1;
	 int SSort=0;
	 /**
	  * The filter strings are static, so every TutorFragment shares them and the last constructor
	  * call wins. They also outlive recreation through the no-argument constructor, while SSort is
	  * an instance field that onCreate takes back from the arguments.
	  */
	 public static String Swheres;
    public static String SLingID="";
   public static String SAddress="";
   public static String SType="";
   public static String SSex="";
   public static String SSpecial="";
   /**
    * Total row count the server reports, updated only on a Recode 1 response; the pull-up handler
    * compares it with the rows requested.
    */
   int TotalNum;
   
    TutorListAdapter adapter;
    SharedPreferenceUtil mSharedPreferenceUtil;

    /**
     * Overlay that switches between loading, no-data and network-error states over the list.
     */
    private EmptyLayout error_layout;
    
   public TutorFragment(){
     
    }
   
    /**
     * Writes the filters into the shared static fields and also stores sSort in the arguments so
     * onCreate can read it back.
     */
    public TutorFragment(String swheres,String slingID,String sAddress,String sType,String sSex,String sSpecial,int sSort){
    	      Swheres=swheres;
    	      SLingID=slingID;
    	      SAddress=sAddress;
    	      SType=sType;
    	      SSex=sSex;
    	      SSpecial=sSpecial;
    	      SSort=sSort;
    	      Bundle args = new Bundle();
    	      args.putInt("SSort", sSort);
    	      setArguments(args);
    }
    @Override
	protected void lazyLoad() {
    	    
	        // The first load goes through the same reload path as a pull-down, so it also
	        // dismisses the loading overlay on success.
	        new GetDataTask(true).execute();
	}
   int currentNum=1;
   @Override
    public void onActivityCreated(Bundle savedInstanceState) {
 		super.onActivityCreated(savedInstanceState);
    }
   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
     View view = inflater.inflate(R.layout.fragment_tutor_list,
                container, false);
        pulltorefreshlistView=(PullToRefreshListView)view.findViewById(R.id.pulltorefreshlistView);
        error_layout = (EmptyLayout) view.findViewById(R.id.error_layout);
        // Starts in the loading state; only a finished GetDataTask changes it.
        error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
     
     dataList=new ArrayList<Map<String, Object>>();
     // This adapter wraps the still-empty list but is not attached here; the list view gets an
     // adapter only in onPostExecute after a successful reload.
     adapter=new TutorListAdapter(getActivity(), dataList, pulltorefreshlistView);
     pulltorefreshlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
			    // The click position is shifted down by one before indexing dataList, so position
			    // 1 opens the first row; TEACHID is stored as an Integer and its text goes out as
			    // the "id" extra.
			    String createid = dataList.get(position - 1).get("TEACHID").toString();
		    			    	Intent intent=new Intent();
		    			    	Bundle bundle1 = new Bundle();
		    			    	bundle1.putString("id", createid);
		    			    	intent.putExtras(bundle1);
		    			    	intent.setClass(getActivity(), TutorDetailActivity.class);
		    			    	startActivity(intent);
		    					}
		});
     // BOTH enables pull-down for reload and pull-up for the next page.
     pulltorefreshlistView.setMode(PullToRefreshBase.Mode.BOTH);
 	
 	pulltorefreshlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					final PullToRefreshBase<ListView> refreshView) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
				// 下拉刷新操作
				pulltorefreshlistView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");// 刷新中显示的提示
				pulltorefreshlistView.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 刚下来时，显示的提示
				pulltorefreshlistView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");// 下来达到一定距离时，显示的提示
				refreshView
						.getLoadingLayoutProxy()
						.setLastUpdatedLabel(
								"最后更新时间:" + dateFormat.format(new Date()));
				
				new GetDataTask(true).execute();


			}

			@Override
			public void onPullUpToRefresh(
					final PullToRefreshBase<ListView> refreshView) {

					// Example: with CurrentPage 3 and PageSize 20, index is 60; if TotalNum is 55
					// the labels switch to the all-loaded text. Both branches still start a
					// next-page task.
					int index=CurrentPage*PageSize;
					int total=TotalNum;
					Log.v("count", index+"--------"+total);
					if (index >= total) {
						pulltorefreshlistView.getLoadingLayoutProxy().setRefreshingLabel("已全部加载完成");// 刷新中显示的提示
						pulltorefreshlistView.getLoadingLayoutProxy().setPullLabel("已全部加载完成");// 刚下来时，显示的提示
						pulltorefreshlistView.getLoadingLayoutProxy().setReleaseLabel("已全部加载完成");// 下来达到一定距离时，显示的提示
					
				    new GetDataTask(false).execute();
					}else {
						
						pulltorefreshlistView.setMode(PullToRefreshBase.Mode.BOTH);
						SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
						// 上拉加载操作
						pulltorefreshlistView.getLoadingLayoutProxy().setRefreshingLabel("加载中...");// 加载中显示的提示
						pulltorefreshlistView.getLoadingLayoutProxy().setPullLabel("更多");// 刚上拉时，显示的提示
						pulltorefreshlistView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");// 上拉达到一定距离时，显示的提示
						refreshView
								.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										"最后更新时间:" + dateFormat.format(new Date()));
						
						new GetDataTask(false).execute();
					}

				}
			
		});

 	// Tapping the error overlay shows loading again and retries a full reload from page 1.
 	error_layout.setOnLayoutClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
			new GetDataTask(true).execute();
		}
	});
      return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments exist only when the seven-argument constructor ran; otherwise SSort stays 0.
		if (getArguments() != null) {
			SSort = getArguments().getInt("SSort");
		}
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
		super.onResume();
		 // Page timing for the Umeng analytics library, paired with onPageEnd in onPause under the
		 // same name.
		 MobclickAgent.onPageStart("TutorFragment");
    } 
    @Override
    public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TutorFragment");
    }
   
    
    
    
    
    
  //获取列表数据
  	private String getListData() {

  		// Builds the request body from the paging fields, the device value in
  		// MainActivity.PhoneIMEI and the filters; a JSONException is only printed, so the request
  		// is still sent with the keys added so far.
  		JSONObject json = new JSONObject();

  		try {
  			json.put("PageSize", PageSize);
  			json.put("CurrentPage", CurrentPage);
  			json.put("USERIMEI", MainActivity.PhoneIMEI);
  			json.put("Swheres", Swheres);
  			json.put("SLingID", SLingID);
  			json.put("SAddress", SAddress);
  			json.put("SType", SType);
  			json.put("SSex", SSex);
  			json.put("SSpecial", SSpecial);
  			json.put("SSort", SSort);
  		} catch (JSONException e) {
  			e.printStackTrace();
  		}

  		String data_params = json.toString();
  		String code_params = "H083";

  		// Blocking network call, which is why getListData is only called from doInBackground.
  		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
  		return myData;

  	}
    
  	/**
  	 * Status code of the last parsed response: 1 carries rows, 2 is treated as no data, anything
  	 * else as failure; -1 until a response is parsed.
  	 */
  	int Recode = -1;
  //处理数据
  //TEACHID,TEACHNAME,TEACHDESC,TEACHSEX,TEACHYEAR,TEACHTYPENAME,TEACHADDRESS,TEACHORGNAME,TEACHIMG,TEACHLING,TEACHLABLE
  	
  	private boolean parseListData(String result) {
  		// Returns true for Recode 1 and 2, and false for an empty input, unparseable JSON or any
  		// other code, so the caller can tell a server failure from an empty result.
  		boolean network_tag = true;
  		if (result != null && result.length() > 0) {
  			try {
  				JSONObject jData = new JSONObject(result);
  				Recode = jData.optInt("Recode");
  				// Reset before checking the code, so a Recode 2 response leaves an empty list
  				// rather than the previous page.
  				tempdatalist = new ArrayList<Map<String, Object>>();
  				if (Recode == 1) {
  					TotalNum = jData.optInt("TotalNum");
  					JSONArray JsList = jData.optJSONArray("List");
  					if (JsList != null && JsList.length() > 0) {
  						for (int i = 0; i < JsList.length(); i++) {
  							Map<String, Object> map = new HashMap<String, Object>();
  							JSONObject jb = JsList.optJSONObject(i);
  							// Null array entries are skipped, so tempdatalist can be shorter than
  							// the returned List.
  							if (jb != null) {
  								// Kept as an int; a missing TEACHID becomes 0.
  								map.put("TEACHID", jb.optInt("TEACHID"));
  								map.put("TEACHNAME", jb.optString("TEACHNAME"));
  								map.put("TEACHDESC", jb.optString("TEACHDESC"));
  								map.put("TEACHSEX", jb.optString("TEACHSEX"));
  								map.put("TEACHYEAR", jb.optString("TEACHYEAR"));
  								map.put("TEACHTYPENAME", jb.optString("TEACHTYPENAME"));
  								map.put("TEACHADDRESS", jb.optString("TEACHADDRESS"));
  								map.put("TEACHORGNAME", jb.optString("TEACHORGNAME"));
  								map.put("TEACHIMG", jb.optString("TEACHIMG"));
  								map.put("TEACHLING", jb.optString("TEACHLING"));
  								map.put("TEACHLABLE", jb.optString("TEACHLABLE"));
  								tempdatalist.add(map);
  							}
  						}
  					}
  				}  else if (Recode == 2) { 					
  				     
  				}else {
  					network_tag = false;	
  					
  				}
  			} catch (JSONException e) {
  				e.printStackTrace();
  				network_tag = false;
  			}
  		} else {
  			network_tag = false;
  		}
  		return network_tag;
  	}

  //获取列表数据
  
    private class GetDataTask extends AsyncTask<Void, Void, String> {
			/**
			 * True reloads from page 1 and replaces the rows; false fetches the next page and
			 * appends.
			 */
			private boolean isDropDown;

			public GetDataTask(boolean drop) {
				isDropDown = drop;
			}

			@Override
			protected String doInBackground(Void... params) {
				String jsonData = null;
				// 下拉刷新
				if (isDropDown) {
					// 请求列表请求
					CurrentPage = 1;
					jsonData = getListData();

				} else {
					// The page advances before the request so getListData sends the new number;
					// onPostExecute steps it back on failure so the next pull asks for the same
					// page.
					CurrentPage++;
					// 请求列表请求
					jsonData = getListData();
				}
				return jsonData;
			}

			@Override
			protected void onPostExecute(String result) {

				super.onPostExecute(result);

				if (result != null && result.length() > 0) {
					if (parseListData(result)) {
						if (isDropDown) {
							if (Recode == 1) {
								// 替换列表数据
								dataList = tempdatalist;

								adapter = new TutorListAdapter(
										getActivity(), dataList,
										pulltorefreshlistView);
								pulltorefreshlistView.setAdapter(adapter);

								pulltorefreshlistView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> adapterView,
													View view, int position,
													long l) {
												Intent intent = new Intent();
												Bundle bundle = new Bundle();
												String tutorID = dataList
														.get(position - 1)
														.get("TEACHID")
														.toString();

												bundle.putString("id", tutorID);
												intent.putExtras(bundle);
												intent.setClass(getActivity(),
														TutorDetailActivity.class);
												startActivity(intent);
											}
										});
								// Hides the loading or error overlay once rows are in place.
								error_layout.dismiss();
							} else if (Recode == 2) {
								error_layout
										.setErrorType(EmptyLayout.NODATA);
							}else {
								error_layout
										.setErrorType(EmptyLayout.NETWORK_ERROR);		
							}
						} else {

							// Appending works in place because the adapter holds the same dataList
							// reference, so notifying it is enough.
							dataList.addAll(tempdatalist);
							adapter.notifyDataSetChanged();

						}
					} else if (isDropDown) {
						error_layout
								.setErrorType(EmptyLayout.NETWORK_ERROR);
					} else {
						// A failed page load leaves the shown rows and overlay as they are and
						// only undoes the page advance.
						CurrentPage--;
					}
				} else {
					if (!isDropDown) {
						CurrentPage--;
					}
					// A null or empty response shows the network error in both modes; a failed
					// page load also undoes its page advance.
					error_layout
							.setErrorType(EmptyLayout.NETWORK_ERROR);

				}
				// Runs on every path so the pull indicator always stops, whatever the result.
				pulltorefreshlistView.onRefreshComplete();
			}
		}


}
