package com.dream.makerspace.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * recode is static but reset on each call. If the post returns null or bad JSON, 0 is returned.
 * A missing "Recode" also gives 0.
 */
public class CollectionUtil {
	
	/** 服务器返回码 */
	static int recode;
	/** 提交收藏请求，返回服务器的返回码 */
	public static int  getResult(String USERID, String USERCOLLECTTYPE, String COLLECTID){
		JSONObject json = new JSONObject();
		try {
			json.put("USERID", USERID);
			json.put("USERCOLLECTTYPE", USERCOLLECTTYPE);
			json.put("COLLECTID", COLLECTID);		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString(); 
		String code_params ="U018"; 
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		recode = 0;
		if(myData!=null){
			try {
				JSONObject object_Recode = new JSONObject(myData);
				recode = object_Recode.optInt("Recode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return recode;
	}
}
