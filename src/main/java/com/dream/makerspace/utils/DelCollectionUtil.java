package com.dream.makerspace.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike CollectionUtil, this sends USERCOLLECTTYPE as a JSON number. The static recode stays null
 * until a parse succeeds. If "Recode" is missing, getString throws, and null is
 * returned.
 */
public class DelCollectionUtil {
	static String recode;
	public  static String deletCollection(String USERID, int USERCOLLECTTYPE,String COLLECTID){
		JSONObject json = new JSONObject();
		try {
			json.put("USERID", USERID);
			json.put("USERCOLLECTTYPE", USERCOLLECTTYPE);
			json.put("COLLECTID", COLLECTID);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString(); 
		String code_params ="U022"; 
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		recode = null;
		if(myData!=null){
			try {
				JSONObject object_Reault = new JSONObject(myData);
					recode =object_Reault.getString("Recode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return recode;
	}
}
