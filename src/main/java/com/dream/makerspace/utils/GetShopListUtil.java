/*
 * Searches shops by posting the device IMEI together with location, name, type, position and order
 * filters under request code P004. Each element of the response's List becomes a map of shop id,
 * name, description and image. The static list is replaced on each call and returned, and it is
 * empty when the response is null or cannot be parsed.
 */
package com.dream.makerspace.utils;

import com.dream.makerspace.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShopListUtil {
    static List<Map<String, Object>> lista;

    public static List getShopListData(String city, String area, String search, String shoptypeid, String shoppos, String shoporder) {
        JSONObject json = new JSONObject();
        lista = new ArrayList<Map<String, Object>>();
        try {
            json.put("USERIMEI", MainActivity.PhoneIMEI);
            // The city argument is sent under SHOPPROVICE and area under SHOPCITY.
            json.put("SHOPPROVICE", city);
            json.put("SHOPCITY", area);
            json.put("SHOPNAME", search);
            json.put("SHOPTYPEID", shoptypeid);
            json.put("SHOPPOS", shoppos);
            json.put("SHOPORDER", shoporder);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data_params = json.toString();
        String code_params = "P004";
        String myData = ConnectUtils.Post_Myparams(data_params, code_params);
        if (myData != null) {
            try {
                JSONObject jArray = new JSONObject(myData);
                // The value is not used, but a missing or non-integer Recode throws here and
                // leaves the list empty.
                jArray.getInt("Recode");
                JSONArray jsList = jArray.getJSONArray("List");
                for (int i = 0; i < jsList.length(); i++) {
                    Map<String, Object> map = new HashMap<String, Object>();

                    JSONObject jb = jsList.getJSONObject(i);
                    map.put("shopid", jb.getInt("SHOPID"));
                    map.put("shopname", jb.getString("SHOPNAME"));
                    map.put("shopdesc", jb.getString("SHOPDESC"));
                    map.put("shopimg", jb.getString("SHOPIMG"));
                    lista.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lista;
    }
}
