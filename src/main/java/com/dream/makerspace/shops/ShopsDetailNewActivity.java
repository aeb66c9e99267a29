/*
 * Shows one product's detail: it fetches the product once, lets the user pick a value of its first
 * attribute (which sets the shown price), switches between a detail tab and a reviews tab, and
 * supports favouriting and booking. onCreate starts GetDetailTask, whose background call getDetail
 * posts the request and whose onPostExecute runs parseDetail and then binds the views and
 * adapters. parseDetail fills the fields that choose, price and book read later, so booking and
 * price changes only work after a successful load. The user id is re-read on every resume, so the
 * favourite and booking actions use an account that was just logged in.
 */
package com.dream.makerspace.shops;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.personal.LoginActivity;
import com.dream.makerspace.utils.CollectionUtil;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.NoScrollGridView;
import com.dream.makerspace.views.NoScrollListView;
import com.dream.makerspace.views.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空间产品详情：图片、价格、优惠、规格（选一个），详情/评价两个标签页，收藏，立即预订。
 * 产品由 "id" 取得（请求码 P135）；评价页为 ShopNewDetailWordFragment（P136）。
 */
public class ShopsDetailNewActivity extends Activity implements View.OnClickListener {

	/**
	 * The activity itself, used as the context for toasts, intents, adapters and fragments.
	 */
	Context mContext = this;
	private TopBar mTopbar;
	private EmptyLayout error_layout;
	private ImageView iv_sdn_img;
	private TextView tv_sdn_name, tv_sdn_type, tv_sdn_price, tv_sdn_price_yuan, tv_sdn_shop;
	private TextView tv_sdn_tab_info, tv_sdn_tab_word, tv_sdn_book;
	private NoScrollGridView gv_sdn_youhui, gv_sdn_values;
	private NoScrollListView lv_sdn_attr;
	private DisplayImageOptions options;
	private SharedPreferenceUtil mSharedPreferenceUtil;

	/**
	 * userId comes from the "userInfo" preferences; an empty string or "0" counts as logged out.
	 */
	private String productId, userId;
	private String productName, productImg, priceXian, priceYuan, content, evalSum;
	private String shopId, shopName;
	/**
	 * Set from IS_SHOU == 1 when the detail loads and set to true after a successful CollectTask;
	 * while it is true, the favourite button does nothing.
	 */
	private boolean collected;
	private List<Map<String, Object>> youhuiList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> attrList = new ArrayList<Map<String, Object>>();
	/** 第一个规格的取值及其价格 */
	private List<ShopsNewDetailPlace> valueNames = new ArrayList<ShopsNewDetailPlace>();
	/**
	 * Raw value objects kept index-aligned with valueNames, so a grid position also indexes this
	 * list for the value's name and price.
	 */
	private List<JSONObject> values = new ArrayList<JSONObject>();
	private WordWrapViewAdapter valueAdapter;
	/**
	 * -1 means no value is selected, and price() then falls back to the current price priceXian.
	 */
	private int chosen = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shops_detail_new_activity);
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		// The caller must pass the product id as the "id" extra; without any extras, getExtras()
		// returns null and this line throws.
		productId = getIntent().getExtras().getString("id");
		options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0, false)).cacheInMemory()
				.cacheOnDisc().build();
		initTopBar();
		prepareView();
		// The loading state stays until GetDetailTask finishes, and tapping the error layout shows
		// it again and repeats the request.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
				new GetDetailTask().execute();
			}
		});
		new GetDetailTask().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 登录回来后收藏、预订用新的用户
		userId = mSharedPreferenceUtil.getId();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("产品详情");
		mTopbar.setRigheText("收藏");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {
				// Logged-out users are sent to login; logged-in users only trigger a request when
				// the product is not yet favourited, so there is no way to remove a favourite from
				// here.
				if (!loggedIn()) {
					startActivity(new Intent(mContext, LoginActivity.class));
				} else if (!collected) {
					new CollectTask().execute();
				}
			}

			@Override
			public void leftClick() {
				finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, true);
	}

	private void prepareView() {
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		iv_sdn_img = (ImageView) findViewById(R.id.iv_sdn_img);
		tv_sdn_name = (TextView) findViewById(R.id.tv_sdn_name);
		tv_sdn_type = (TextView) findViewById(R.id.tv_sdn_type);
		tv_sdn_price = (TextView) findViewById(R.id.tv_sdn_price);
		tv_sdn_price_yuan = (TextView) findViewById(R.id.tv_sdn_price_yuan);
		tv_sdn_shop = (TextView) findViewById(R.id.tv_sdn_shop);
		gv_sdn_youhui = (NoScrollGridView) findViewById(R.id.gv_sdn_youhui);
		lv_sdn_attr = (NoScrollListView) findViewById(R.id.lv_sdn_attr);
		gv_sdn_values = (NoScrollGridView) findViewById(R.id.gv_sdn_values);
		tv_sdn_tab_info = (TextView) findViewById(R.id.tv_sdn_tab_info);
		tv_sdn_tab_word = (TextView) findViewById(R.id.tv_sdn_tab_word);
		tv_sdn_book = (TextView) findViewById(R.id.tv_sdn_book);
		tv_sdn_tab_info.setOnClickListener(this);
		tv_sdn_tab_word.setOnClickListener(this);
		tv_sdn_book.setOnClickListener(this);
		gv_sdn_values.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(position);
			}
		});
	}

	private boolean loggedIn() {
		// For example, userId "0" or "" gives false, and any other id gives true.
		return !"".equals(userId) && !"0".equals(userId);
	}

	/** 选中规格取值：价格随之变化 */
	private void choose(int position) {
		chosen = position;
		// The adapter highlights the chosen cell, and notifyDataSetChanged redraws the grid so the
		// old highlight disappears.
		valueAdapter.setSeclection(position);
		valueAdapter.notifyDataSetChanged();
		tv_sdn_price.setText("¥" + price());
	}

	/** 当前价格：选中规格的价格，没有规格时为现价 */
	private String price() {
		// For example, with chosen = 0 and a first value whose PRODUCTATTRVALUEPRICE is "88", this
		// returns "88". The value is a raw string and may be empty, which book() rejects.
		return chosen >= 0 ? values.get(chosen).optString("PRODUCTATTRVALUEPRICE") : priceXian;
	}

	private void showTab(boolean info) {
		// A new fragment is built on each tab switch. The detail tab gets the content HTML/text
		// already parsed, and the reviews fragment loads its own data from productId.
		Fragment f = info ? new ShopNewDetailInfoActivity(content) : new ShopNewDetailWordFragment(mContext, productId);
		getFragmentManager().beginTransaction().replace(R.id.fl_sdn_content, f).commit();
		// The two tab labels always have opposite selected states, so exactly one looks active.
		tv_sdn_tab_info.setSelected(info);
		tv_sdn_tab_word.setSelected(!info);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sdn_tab_info:
			showTab(true);
			break;
		case R.id.tv_sdn_tab_word:
			showTab(false);
			break;
		case R.id.tv_sdn_book:
			if (!loggedIn()) {
				startActivity(new Intent(mContext, LoginActivity.class));
			} else if (productName != null) {
				book();
			}
			break;
		default:
			break;
		}
	}

	/** 立即预订：所选规格作为一个订单商品交给填写订单页，时间在那里选 */
	private void book() {
		// valueName is empty when the product has no selectable values.
		String valueName = chosen >= 0 ? values.get(chosen).optString("PRODUCTATTRVALUENAME") : "";
		double price;
		try {
			// An empty or non-numeric price string throws NumberFormatException, so a toast is
			// shown and booking stops; "88" becomes 88.0.
			price = Double.valueOf(price());
		} catch (NumberFormatException e) {
			Toast.makeText(mContext, "价格获取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONArray pro = new JSONArray();
		try {
			JSONObject item = new JSONObject();
			item.put("PRODCUTID", productId);
			// trim drops the trailing space when there is no value name, so "Room A " becomes
			// "Room A".
			item.put("PRODUCTNAME", (productName + " " + valueName).trim());
			item.put("PRODUCTPRICE", price);
			// An empty original price falls back to the current price, so the order page always
			// gets a number.
			item.put("PRODUCTPRICE_YUAN", priceYuan.length() == 0 ? price : Double.valueOf(priceYuan));
			item.put("PRODUCTNUM", 1);
			pro.put(item);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Bundle bundle = new Bundle();
		bundle.putString("shopid", shopId);
		bundle.putString("shopname", productName);
		bundle.putString("shopimg", productImg);
		bundle.putString("shopdesc", (valueName + " " + shopName).trim());
		bundle.putString("jsonarray", pro.toString());
		// The total equals the single item's price because the quantity is fixed at 1.
		bundle.putDouble("totalprice", price);
		bundle.putString("totalprice_yuan", priceYuan);
		bundle.putString("start", "");
		bundle.putString("end", "");
		bundle.putString("show", "0");
		Intent intent = new Intent(mContext, SubmitOrderNewActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Runs on the background thread. It sends the product id, user id and device IMEI under
	 * request code P135 and returns the raw response text, which may be null or empty on failure.
	 */
	private String getDetail() {
		JSONObject json = new JSONObject();
		try {
			json.put("PRODUCTID", productId);
			json.put("USERID", userId);
			json.put("USERIMEI", MainActivity.PhoneIMEI);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ConnectUtils.Post_Myparams(json.toString(), "P135");
	}

	/** 解析产品详情；Recode 不为1时返回 Remsg，成功返回 null */
	private String parseDetail(String result) throws JSONException {
		JSONObject jb = new JSONObject(result);
		// getInt throws when Recode is missing, and the caller treats that JSONException as a
		// network error.
		if (jb.getInt("Recode") != 1) {
			return jb.optString("Remsg");
		}
		// PRODUCTNAME is required and throws if absent, while the other fields use opt* and
		// default to an empty string.
		productName = jb.getString("PRODUCTNAME");
		productImg = jb.optString("PRODUCTIMG");
		priceXian = jb.optString("PRODUCTPRICE_XIAN");
		priceYuan = jb.optString("PRODUCTPRICE_YUAN");
		content = jb.optString("PRODUCTCONTENT");
		evalSum = jb.optString("EvalSum");
		shopId = jb.optString("SHOPID");
		shopName = jb.optString("SHOPNAME");
		collected = jb.optInt("IS_SHOU") == 1;
		// Setting views here works because parseDetail is only called from onPostExecute, which
		// runs on the UI thread.
		tv_sdn_type.setText(jb.optString("PRODUCTTYPENAME"));
		tv_sdn_shop.setText(shopName + " " + jb.optString("SHOPADDRESS"));
		JSONArray youhui = jb.optJSONArray("YOUHUILIST");
		for (int i = 0; youhui != null && i < youhui.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("YOUHUIIMG", youhui.getJSONObject(i).optString("YOUHUIIMG"));
			map.put("YOUHUINAME", youhui.getJSONObject(i).optString("YOUHUINAME"));
			youhuiList.add(map);
		}
		JSONArray attrs = jb.optJSONArray("ATTRLIST");
		for (int i = 0; attrs != null && i < attrs.length(); i++) {
			JSONObject a = attrs.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ATTRID", a.optString("ATTRID"));
			map.put("ATTRNAME", a.optString("ATTRNAME"));
			// The attribute adapter receives each whole ValueList as a JSON string, and "[]" is
			// used when the list is missing.
			map.put("ValueList", a.optJSONArray("ValueList") != null ? a.optJSONArray("ValueList").toString() : "[]");
			attrList.add(map);
			// Only the first attribute's values become selectable and priced; the other attributes
			// are only listed.
			if (i == 0) {
				JSONArray vl = a.optJSONArray("ValueList");
				for (int j = 0; vl != null && j < vl.length(); j++) {
					values.add(vl.getJSONObject(j));
					valueNames.add(new ShopsNewDetailPlace(vl.getJSONObject(j).optString("PRODUCTATTRVALUENAME")));
				}
			}
		}
		return null;
	}

	/**
	 * onPostExecute sorts out failures: an empty response or unparsable JSON shows the network
	 * error layout, and a Recode other than 1 shows the server message with the no-data layout.
	 */
	private class GetDetailTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return getDetail();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null || result.length() == 0) {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				return;
			}
			try {
				String msg = parseDetail(result);
				if (msg != null) {
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					error_layout.setErrorType(EmptyLayout.NODATA);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				return;
			}
			ImageLoader.getInstance().displayImage(productImg, iv_sdn_img, options);
			tv_sdn_name.setText(productName);
			tv_sdn_price_yuan.setText("¥" + priceYuan);
			// The original price is drawn with a strike-through to set it apart from the current
			// price.
			tv_sdn_price_yuan.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tv_sdn_tab_word.setText("评价(" + evalSum + ")");
			mTopbar.setRigheText(collected ? "已收藏" : "收藏");
			gv_sdn_youhui.setAdapter(new ShopNewDetailGridAdapter(mContext, youhuiList));
			lv_sdn_attr.setAdapter(new ShopsNewDetailPlaceAdapter(mContext, attrList));
			valueAdapter = new WordWrapViewAdapter(mContext, valueNames);
			gv_sdn_values.setAdapter(valueAdapter);
			// With no values the current price is shown as is; otherwise choose(0) preselects the
			// first value, so both the displayed price and book() use its price.
			if (values.isEmpty()) {
				tv_sdn_price.setText("¥" + priceXian);
			} else {
				choose(0);
			}
			// The detail tab opens by default once the data is bound.
			showTab(true);
			error_layout.dismiss();
		}
	}

	/**
	 * Sends a favourite request for this product with type "2" through CollectionUtil; a result
	 * code of 1 means success.
	 */
	private class CollectTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			return CollectionUtil.getResult(userId, "2", productId);
		}

		@Override
		protected void onPostExecute(Integer recode) {
			// The Integer result is unboxed here, and any code other than 1 is reported as a
			// failure and leaves collected unchanged.
			if (recode == 1) {
				collected = true;
				mTopbar.setRigheText("已收藏");
				Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "收藏失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
