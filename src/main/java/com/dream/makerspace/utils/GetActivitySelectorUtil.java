/*
 * Fetches a list of entries for a given userclass by posting the device IMEI and that class
 * through ConnectUtils under request code A034. Each non-empty response is cached in the
 * "activityInfo" preferences under the userclass key. When the post yields null or an empty
 * string, the cached copy for that class is parsed instead. Only a Recode of 1 yields entries, and
 * the static list is replaced on every call and returned.
 */
package com.dream.makerspace.utils;

import android.content.Context;

import com.dream.makerspace.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetActivitySelectorUtil {
    /**
     * Recreated on each call and bound to the "activityInfo" preference file, so cached responses
     * for every userclass share that one file.
     */
    static SharedPreferenceUtil mSharedPreferenceUtil;
    static List<Map<String, Object>> lista;

    public static List getShopListData(Context mContext, String userclass) {
        String myData;
        mSharedPreferenceUtil = new SharedPreferenceUtil(mContext, "activityInfo");
        JSONObject json = new JSONObject();
        lista = new ArrayList<Map<String, Object>>();
        try {
            json.put("USERIMEI", MainActivity.PhoneIMEI);
            json.put("USERCLASS", userclass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data_params = json.toString();
        String code_params = "A034";
        myData = ConnectUtils.Post_Myparams(data_params, code_params);
        // 请求失败时使用缓存的数据
        if (myData == null || myData.equals("")) {
            myData = mSharedPreferenceUtil.getJsonString(userclass);
        } else {
            mSharedPreferenceUtil.setJsonString(userclass, myData);
        }
        try {
            // When both the response and the cache are empty, parsing "" throws here, so the
            // method returns an empty list.
            JSONObject jArray = new JSONObject(myData);
            int Recode = jArray.getInt("Recode");
            if (Recode == 1) {
                JSONArray jsList = jArray.getJSONArray("List");
                for (int i = 0; i < jsList.length(); i++) {
                    Map<String, Object> map = new HashMap<String, Object>();

                    JSONObject jb = jsList.getJSONObject(i);
                    map.put("ListID", jb.getString("ListID"));
                    map.put("ListName", jb.getString("ListName"));
                    map.put("ListNum", jb.getString("ListNum"));
                    map.put("IS_BIAO", jb.getString("IS_BIAO"));
                    lista.add(map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lista;
    }
}
