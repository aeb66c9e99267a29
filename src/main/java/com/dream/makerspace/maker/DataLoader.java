/*
 * Loads one page of product rows in the background. startLoading hands the parameter map to an
 * AsyncTask. Its background step stores page and page_size in shared fields, waits 250 ms and
 * posts request R030 through getDataNew, which turns each returned item into a map. The list, or
 * null, reaches the listener on the main thread. setOnCompletedListerner must be called before a
 * load completes, since onPostExecute calls the listener without a null check.
 */
package com.dream.makerspace.maker;

import android.content.Context;
import android.os.AsyncTask;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.utils.ConnectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLoader {
	private OnCompletedListener l;
	private Context context;
	List<Map<String, Object>> newlista,dataList;
	int  TotalNum;
	public interface OnCompletedListener {
		public void onCompletedSucceed(List rets);

		public void onCompletedFailed(String message);

		public void getCount(int count);
	}

	public void setOnCompletedListerner(OnCompletedListener l) {
		this.l = l;
	}
	public DataLoader(Context c) {
		this.context = c;
		newlista=new ArrayList<Map<String,Object>>();
	}

	/**
	 * A null map starts no task, so the listener is never called.
	 */
	public void startLoading(HashMap<String, String> params) {
		if (params != null) {
			LoadTask lt = new LoadTask();
			lt.execute(params);
		}
	}
	/**
	 * Written by doInBackground just before getDataNew reads them, so each load sends the values
	 * from its own parameter map.
	 */
	int page,page_size;
	private List getDataNew(String wheres) {
		
		JSONObject json=new JSONObject();
		  try {
			// For example, page "2" and page_size "20" send PageSize 20 and CurrentPage 2. WHERES
			// is always "" when called from LoadTask.
			json.put("PageSize", page_size);
			json.put("CurrentPage", page);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("WHERES", wheres);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params=json.toString();
		String code_params="R030";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		// A null response returns null, so the listener reports a failure.
		newlista=null;
		if(myData==null){
			
		}else{
			try {
				JSONObject myDataObj =  new JSONObject(myData);
				int reco=myDataObj.getInt("Recode");
				TotalNum=myDataObj.getInt("TotalNum");
				// Only Recode 1 fills the list. Any other code returns null.
				if(reco==1){
					newlista=new ArrayList<Map<String, Object>>();
					JSONArray jsList=myDataObj.getJSONArray("List");
					for(int i=0;i<jsList.length();i++){
						Map<String, Object> map=new HashMap<String, Object>();
						 JSONObject jb=(JSONObject)jsList.getJSONObject(i);
						// Renames each item's PRODUCT keys to party keys. A missing key throws
						// JSONException, which is caught after newlista is created, so the rows
						// added so far are still returned as a success.
						map.put("partyid", jb.getInt("PRODUCTID"));
						map.put("partyname", jb.getString("PRODUCTNAME"));
						map.put("partydesc1", jb.getString("PRODUCTDESC1"));
						map.put("partyimgurl", jb.getString("PRODUCTIMG"));
						newlista.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return newlista;
	}
	private class LoadTask extends AsyncTask<HashMap<String, String>, Void, List<String>> {

		@Override
		protected List doInBackground(HashMap<String, String>... params) {
			// The map must hold integer strings under "page" and "page_size". These parses run
			// outside the try, so a missing or non-numeric value is not caught here.
			page=Integer.parseInt(params[0].get("page"));
			page_size=Integer.parseInt(params[0].get("page_size"));
			try {
				Thread.sleep(250);
				dataList=new ArrayList<Map<String,Object>>();
				dataList=getDataNew("");
			} catch (Exception e) {
			}
			return dataList;
		}

		@Override
		protected void onPostExecute(List result) {
			if (result == null) {
				l.onCompletedFailed("------------------faild");
			} else {
				l.onCompletedSucceed(result);
			}
		}
	}

}
