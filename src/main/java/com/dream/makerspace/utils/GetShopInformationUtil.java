/*
 * Loads one shop and its products by posting shop id, shop class and device IMEI under request
 * code P006. Each product in the response's List becomes an OrderItemBean appended to the shared
 * OrderCanst.orderlist, which is what the method returns. Shop name, image and description come
 * from the top level of the response and are copied into every product. A map with the same fields
 * is also built per product in the static list. Any caller holding OrderCanst.orderlist sees it
 * replaced on every call.
 */
package com.dream.makerspace.utils;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.domain.OrderCanst;
import com.dream.makerspace.domain.OrderItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShopInformationUtil {
    static List<Map<String, Object>> lista;

    public static List getShopInformationData(String shopID, String shopclass) {
        JSONObject json = new JSONObject();
        lista = new ArrayList<Map<String, Object>>();
        try {
            json.put("SHOPID", shopID);
            json.put("SHOPCLASS", shopclass);
            json.put("USERIMEI", MainActivity.PhoneIMEI);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data_params = json.toString();
        String code_params = "P006";
        String myData = ConnectUtils.Post_Myparams(data_params, code_params);
        // The shared order list is reset before the response is checked, so a null response leaves
        // it empty rather than holding the previous shop's products.
        OrderCanst.orderlist = new ArrayList<OrderItemBean>();
        if (myData != null) {
            try {
                JSONObject mObjData = new JSONObject(myData);
                // These three keys must exist at the top level of the response; if any is missing,
                // the JSONException skips the whole loop and an empty list is returned.
                String shopname = mObjData.getString("SHOPNAME");
                String shopimg = mObjData.getString("SHOPIMG");
                String shopdesc = mObjData.getString("SHOPDESC");
                JSONObject jArray = new JSONObject(myData);
                JSONArray jsList = jArray.getJSONArray("List");
                for (int i = 0; i < jsList.length(); i++) {
                    Map<String, Object> map = new HashMap<String, Object>();

                    JSONObject jb = jsList.getJSONObject(i);
                    map.put("shopid", shopID);
                    map.put("shopname", shopname);
                    map.put("shopimg", shopimg);
                    map.put("shopdesc", shopdesc);
                    map.put("productid", jb.getInt("PRODUCTID"));
                    map.put("productname", jb.getString("PRODUCTNAME"));
                    map.put("productdesc1", jb.getString("PRODUCTDESC1"));
                    map.put("productdesc2", jb.getString("PRODUCTDESC2"));
                    map.put("productprice_shi", jb.getDouble("PRODUCTPRICE_SHI"));
                    map.put("productprece_yu", jb.getString("PRODUCTPRICE_YU"));
                    map.put("productstock", jb.getString("PRODUCTCUCUN"));
                    map.put("productdanwei", jb.getString("PRODUCTDANWEI"));
                    map.put("productimg", jb.getString("PRODUCTIMG"));
                    map.put("productclass", jb.getString("PRODUCTCLASS"));
                    map.put("productcontent", jb.getString("PRODUCTCONTENT"));
                    map.put("addtime", jb.getString("ADDTIME"));
                    lista.add(map);

                    OrderItemBean bean = new OrderItemBean();
                    bean.setShopid(shopID);
                    bean.setShopname(shopname);
                    bean.setShopimg(shopimg);
                    bean.setShopdesc(shopdesc);
                    bean.setCommodityid(jb.getString("PRODUCTID"));
                    bean.setCommodityname(jb.getString("PRODUCTNAME"));
                    bean.setCommoditydesc1(jb.getString("PRODUCTDESC1"));
                    bean.setCommoditydesc2(jb.getString("PRODUCTDESC2"));
                    bean.setCommodityprice_shi(jb.getDouble("PRODUCTPRICE_SHI"));
                    // PRODUCTPRICE_YU and PRODUCTCUCUN go into the map as strings but are read
                    // here as double and int. A non-numeric value throws on these lines, which
                    // ends the loop and keeps only the beans added before that product.
                    bean.setCommodityprice_yu(jb.getDouble("PRODUCTPRICE_YU"));
                    bean.setCommoditystock(jb.getInt("PRODUCTCUCUN"));
                    bean.setCommoditydanwei(jb.getString("PRODUCTDANWEI"));
                    bean.setImgurl(jb.getString("PRODUCTIMG"));
                    bean.setCommodityclass(jb.getString("PRODUCTCLASS"));
                    bean.setCommoditycontent(jb.getString("PRODUCTCONTENT"));
                    bean.setCommodityaddtime(jb.getString("ADDTIME"));
                    // 默认不选中
                    bean.setChoosed(false);
                    // Beans are appended in the order of the response's List, the same order as
                    // the maps in lista.
                    OrderCanst.orderlist.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return OrderCanst.orderlist;
    }
}
