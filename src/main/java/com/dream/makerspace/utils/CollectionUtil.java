package com.dream.makerspace.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * recode is static and kept between calls. If the post returns null or bad JSON, the previous
 * call's code is returned, or 0 before any call. A missing "Recode" also gives 0.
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
