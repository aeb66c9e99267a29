/*
 * Loads and lists a shop's reviews. When the view is created, the EmptyLayout shows loading; if
 * the network is up, an AsyncTask posts the product id and device IMEI as JSON under code "P136"
 * through ConnectUtils.Post_Myparams. ParseData turns the reply into maps with the five keys that
 * ShopNewDetailAdapter reads, and also sets the recode and count fields. onPostExecute checks
 * those fields after parsing to choose between the list, the no-data state and the error state.
 * Tapping the EmptyLayout starts another request.
 */
package com.dream.makerspace.shops;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.TDevice;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店详情--评价
 */
@SuppressLint("ValidFragment")
public class ShopNewDetailWordFragment extends Fragment{

	private NoScrollListView ptrl_sndw_list;
	private ShopNewDetailAdapter adapter;
	private String produteId,Rmg,count,grade;
	
	private  List<Map<String,Object>> list;
	private List<Map<String,Object>> list_data = new ArrayList<Map<String,Object>>();
	
	private EmptyLayout error_layout;
	private int recode;
	
	private Context mContext;
	
	public ShopNewDetailWordFragment(){
	}
	
	/**
	 * Only the product id goes into the arguments; the context is not saved, so a rebuilt fragment
	 * gets it from getActivity in onCreate.
	 */
	public ShopNewDetailWordFragment(Context context,String produteId){
		this.produteId = produteId;
		this.mContext = context;
		Bundle args = new Bundle();
		args.putString("produteId", produteId);
		setArguments(args);
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			produteId = getArguments().getString("produteId");
		}
		if (mContext == null) {
			mContext = getActivity();
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_new_detail_word, null);
		RelativeLayout ll_content = (RelativeLayout)view.findViewById(R.id.ll_content);
		ptrl_sndw_list = (NoScrollListView)view.findViewById(R.id.lv_investment_case);
		
		error_layout = (EmptyLayout)view.findViewById(R.id.error_layout);
		// Loading is shown first and replaced by the network error state when no connection is
		// found.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		if(!NetWorkUtils.isNetWorkAvaliable(getActivity().getApplicationContext())){
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}else{
			new GetShopsDetailNewWords().execute();
		}
		// A tap starts a new request without checking the network first.
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new GetShopsDetailNewWords().execute();
			}
		});
		
		float h_screen = TDevice.getScreenHeight();  //获取手机高度
		float h_cut = TDevice.dpToPixel(95);       //裁剪掉的高度
		int statusbarHeight = TDevice.getStatusBarHeight(); //状态栏高度
		// E.g. a 1920 px screen, dpToPixel(95) of 285 at density 3 and a 75 px status bar give
		// 1920 - 285 - 75 = 1560 px.
		int set_h = (int)(h_screen-h_cut-statusbarHeight);
		ll_content.setMinimumHeight(set_h);
		return view;
	}
	/**
	 * 解析数据
	 */
	private List ParseData(String result){
		try {
			if(result!=null){
				JSONObject jObject = new JSONObject(result);
				list = new ArrayList<Map<String,Object>>();
				recode = jObject.getInt("Recode");
				Rmg = jObject.optString("Remsg");
				count = jObject.optString("EvalSum");
		
				// optString turns a numeric 0 into "0" too, so both forms count as no reviews.
				if("0".equals(count)){
					return list;
				}else{
				
					JSONArray jsList = jObject.getJSONArray("EVALLIST");
					for(int i = 0;i<jsList.length();i++){
						Map<String,Object> map = new HashMap<String,Object>();
						JSONObject jb = jsList.getJSONObject(i);
						
						map.put("USERNICK",  jb.optString("USERNICK"));
						map.put("ADDTIME",  jb.getString("ADDTIME"));
						map.put("EVALNUM",  jb.getString("EVALNUM"));
						map.put("EVALNAME",  jb.getString("EVALNAME"));
						map.put("EVALIMG",  jb.getString("EVALIMG"));
						
						list.add(map);
					}
					return list;
				}
			}
		} catch (JSONException e) {e.printStackTrace();}
		return null;
	}
	/**
	 * 获取门店详情--评价
	 */
	private class GetShopsDetailNewWords extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			// The request body carries only the product id and the device IMEI taken from
			// MainActivity.
			JSONObject json = new JSONObject();
			try {
				json.put("PRODUCTID", produteId);
				json.put("USERIMEI", MainActivity.PhoneIMEI);
			} catch (JSONException e) {e.printStackTrace();}
			String data_params = json.toString();
			String code_params = "P136";
			String myData = ConnectUtils.Post_Myparams(data_params, code_params);
			System.out.println("myData-------------->"+myData);
			return myData;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply changes nothing, so the loading state stays up.
			if(result != null && result.length() > 0){
				list_data = ParseData(result);
				if(list_data!=null){
					// recode and count were set by the ParseData call just above; a Recode of 1
					// marks success, and any other value shows the error state.
					if(recode==1){
						
						if("0".equals(count)){
							error_layout.setErrorType(EmptyLayout.NODATA);
						}else{
							// A new adapter is built on each successful load, so a retry replaces
							// the old rows rather than adding to them.
							adapter = new ShopNewDetailAdapter(mContext,list_data);
							ptrl_sndw_list.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							error_layout.dismiss();
						}
					}else{
						error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
					}
				}else{
					error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			}
		}
	}
}
