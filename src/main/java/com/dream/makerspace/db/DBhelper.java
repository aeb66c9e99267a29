/*
 * Answers province, city and district queries from one bundled JSON array by filtering entries on
 * their parent code. All three levels share getChildren. The parsed array is kept after the first
 * successful load, so later queries do not reread the asset.
 */
package com.dream.makerspace.db;

import android.content.Context;

import com.dream.makerspace.bean.Area;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 省、市、区县数据，读自随应用发布的assets/area.json
 * (每项: code 地区编码, name 名称, pcode 上级编码, 省的上级为"0")
 */
public class DBhelper {

	private static final String AREA_FILE = "area.json";
	private Context mContext;
	/**
	 * Stays null until a load succeeds, so a failed read is tried again on the next query.
	 */
	private JSONArray areas;// 读入后保留

	public DBhelper(Context context) {
		mContext = context;
	}

	/** 全部省(直辖市) */
	public ArrayList<Area> getProvince() {
		return getChildren("0");
	}

	/** 省下的市 */
	public ArrayList<Area> getCity(String pcode) {
		return getChildren(pcode);
	}

	/** 市下的区县 */
	public ArrayList<Area> getDistrict(String pcode) {
		return getChildren(pcode);
	}

	/** 上级编码为pcode的地区，按文件中的顺序；文件读不出时为空列表 */
	private ArrayList<Area> getChildren(String pcode) {
		ArrayList<Area> list = new ArrayList<Area>();
		try {
			JSONArray all = load();
			for (int i = 0; i < all.length(); i++) {
				JSONObject jb = all.getJSONObject(i);
				// An entry missing pcode, code or name throws JSONException. That ends the scan,
				// and the areas collected so far are returned.
				if (jb.getString("pcode").equals(pcode)) {
					list.add(new Area(jb.getString("code"), jb.getString("name")));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private JSONArray load() throws IOException, JSONException {
		// The whole asset is buffered before decoding as UTF-8, so multi-byte characters in names
		// are never split across the 4096-byte read chunks.
		if (areas == null) {
			InputStream in = mContext.getAssets().open(AREA_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			areas = new JSONArray(out.toString("UTF-8"));
		}
		return areas;
	}
}
