/*
 * Loads one page of shops for a search in the background and reports it to a listener.
 * startLoading passes the caller's parameter map to LoadTask, which copies it into fields;
 * getDataNew then sends those fields as JSON under request code P004_2 through ConnectUtils and
 * parses the reply into one map per shop. onPostExecute calls the listener on the main thread, so
 * setOnCompletedListerner must be called before startLoading.
 */
package com.dream.makerspace.shops;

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
	private Context context;
	private OnCompletedListener l;
	List<Map<String, Object>> dataList;
	/**
	 * Holds the last parsed page; it is returned again if parsing a later reply throws.
	 */
	List<Map<String, Object>> newlista;
	int page,TotalNum;
	int page_size;
	String city="";
	String area="";
	String search="";
	String shoptypeid="";
	String shoppos="";
	String shoporder="";

	public DataLoader(Context mContext) {
		context = mContext;
		newlista = new ArrayList<Map<String, Object>>();
	}

	public void setOnCompletedListerner(OnCompletedListener listener) {
		l = listener;
	}

	/**
	 * A null map starts nothing, so the listener gets no callback at all.
	 */
	public void startLoading(HashMap<String, String> mParams) {
		if (mParams != null) {

			LoadTask task = new LoadTask();
			task.execute(mParams);
		}
	}

	private class LoadTask extends
			AsyncTask<HashMap<String, String>, Void, List<String>> {

		@Override
		protected List doInBackground(HashMap<String, String>... params) {
			// page and page_size must be integer strings and are parsed outside the try block.
			page = Integer.parseInt(params[0].get("page"));
			page_size = Integer.parseInt(params[0].get("page_size"));
			// String.valueOf turns a missing key into the text "null", so for example an absent
			// "area" is sent as SHOPCITY "null".
			city=String.valueOf(params[0].get("city"));
			area=String.valueOf(params[0].get("area"));
			search=String.valueOf(params[0].get("search"));
			shoptypeid=String.valueOf(params[0].get("shoptypeid"));
			shoppos=String.valueOf(params[0].get("shoppos"));
			shoporder=String.valueOf(params[0].get("shoporder"));

			try {
				Thread.sleep(250);
				dataList = new ArrayList<Map<String, Object>>();
				// Any exception here is swallowed, and whatever dataList holds is returned; null
				// makes onPostExecute report failure.
				dataList = getDataNew("");

			} catch (Exception e) {
			}
			return dataList;
		}

		@Override
		protected void onPostExecute(List ret) {
			if (ret == null) {
				l.onCompletedFailed("------------------faild");
			} else
				l.onCompletedSucceed(ret);
		}

	}

	public interface OnCompletedListener {
		public void onCompletedSucceed(List ret);
		public void onCompletedFailed(String msg);
		public void getCount(int TotalNum);
	}
	
	private List getDataNew(String wheres) {
		JSONObject json = new JSONObject();
		try{
			json.put("PageSize", page_size);
			json.put("CurrentPage", page);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("SHOPPROVICE", city);
			json.put("SHOPCITY", area);
			json.put("SHOPNAME", search);
			json.put("SHOPTYPEID", shoptypeid);
			json.put("SHOPPOS", shoppos);
			json.put("SHOPORDER", shoporder);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		//组装网络请求参数
		String data_params=json.toString();
		String code_params="P004_2";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		
		if (myData != null) {
			try {
				JSONObject myDataObj = new JSONObject(myData);
				int reco = myDataObj.getInt("Recode");
				// TotalNum is read before Recode is checked, so a reply without it throws, and the
				// catch falls through to return the previous newlista.
				TotalNum = myDataObj.getInt("TotalNum");
				if (reco == 1) {
					// newlista is replaced only on Recode 1. A null reply or any other code
					// returns null, so onCompletedFailed is reached.
					newlista = new ArrayList<Map<String, Object>>();
					
					JSONArray jsList = myDataObj.getJSONArray("List");
					for (int i = 0; i < jsList.length(); i++) {
						Map<String, Object> map=new HashMap<String,Object>();
						JSONObject jb = jsList.getJSONObject(i);

						// Each shop becomes a map with keys shopid (an int), shopname, shopdesc
						// and shopimg, in the reply's order.
						map.put("shopid", jb.getInt("SHOPID"));
						map.put("shopname", jb.getString("SHOPNAME"));  //商铺名称
						map.put("shopdesc", jb.getString("SHOPDESC"));   //商铺描述
						map.put("shopimg",jb.getString("SHOPIMG"));  //商铺图片
						
						newlista.add(map);
					}
				} else {
					return null;
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		} else {
			return null;
		}
		return newlista;
	}
}
