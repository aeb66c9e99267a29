/*
 * Shows the details of one order. onCreate reads the order id and a state code from the launching
 * intent, starts a one-shot location request and binds the views, then runs GetDataTask. That task
 * posts a JSON request off the UI thread; parseDataInfo copies the reply into fields, and
 * onPostExecute writes them to the views. The location listener stores coordinates in static
 * fields of BaseApplication, and GetDataInfo sends whatever values those hold when the task runs,
 * so an early request may carry an older or unset position. Taps on the shop name, address row and
 * phone icon open the shop page, the map or the dialer, using fields that a successful parse has
 * filled.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.base.BaseApplication;
import com.dream.makerspace.shops.BaiduMapActivity;
import com.dream.makerspace.shops.ShopDetailActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.dream.makerspace.views.TopBar.topbarClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailNewActivity extends Activity implements OnClickListener{

	private Context mContext;
	private SharedPreferenceUtil mSharedPreferenceUtil;
	private String userId;
	private Bundle bundle;
	private TopBar mTopbar;
	private EmptyLayout error_layout;
	
	/**
	 * Created in onCreate with the application context; options are set through initLocation
	 * before start() so that they apply to the first fix.
	 */
	public LocationClient mLocationClient = null;
	/**
	 * The listener instance that is actually registered with mLocationClient.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	public MyLocationListener mMyLocationListener;
	
	private String orderId;
	private String stateCode;
	/**
	 * Result code from the reply's "Recode". 1 means success, 0 shows "order does not exist", and
	 * any other value shows "no permission to view this order". It starts at 0, so a reply without
	 * "Recode" (getInt throws, the exception is caught) ends in the "does not exist" toast.
	 */
	private int reco;
	/**
	 * Filled from "ORDERNUM" and shown in the code row, while orderNum is filled from "ORDERCODE"
	 * and shown as the order number.
	 */
	private String codeDesc;
	private String shopId;
	private String shopName;
	private String shopDistance;
	private String shopAddress;
	private String shopTel;
	private String orderNum;
	private String state;
	private String totalPrice;
	private String pay;
	private String orderTime;
	private String beginTime;
	private String endTime;
	private String people;
	private String tel;
	private String word;
	private String img;
	private String productTitle;
	private String productDesc;
	private String count;
	private String price;
	private String prictOriginal;
	/**
	 * Unboxed into the map bundle in onClick, so a successful parse has to set them first.
	 * optDouble yields NaN when the key is missing.
	 */
	private Double longitude;
	private Double dimension;
	/**
	 * Parsed with Float.parseFloat for the rating bar only when stateCode is "4".
	 */
	private String grade;
	
	// 定义DecimalFormat对象 
	private DecimalFormat df; 
	// 图片显示配置参数
	private DisplayImageOptions options;
	
	private RelativeLayout rl_code;
	private RelativeLayout rl_sdna_4;
	private RatingBar ratingBar1;
	private LinearLayout ll_grade;
	private RelativeLayout rl_grade;
	private TextView tv_grade;
	private TextView tv_odna_code;
	private TextView tv_odna_codeDesc;
	
	private ImageView iv_odna_img;
	private TextView tv_odna_title;
	private TextView tv_odna_desc;
	private TextView tv_odna_priceDesc;
	private TextView tv_odna_priceOriginal;
	
	private TextView tv_sdna_tital;
	private TextView tv_sdna_distance;
	private TextView tv_sdna_address;
	private ImageView iv_sdna_tel;
	
	private TextView tv_odna_numDesc;
	private TextView tv_odna_stateDesc;
	private TextView tv_odna_countDesc;
	private TextView tv_odna_totalPriceDesc;
	private TextView tv_odna_price2Desc;
	private TextView tv_odna_timeDesc;
	private TextView tv_odna_startDesc;
	private TextView tv_odna_endDesc;
	private TextView tv_odna_peopleDesc;
	private TextView tv_odna_telDesc;
	private TextView tv_odna_wordDesc;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_new_activity);
		mContext = OrderDetailNewActivity.this;
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// Shows the loading state until the task either dismisses it on success or switches it to
		// the network error state.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		
		mSharedPreferenceUtil = new SharedPreferenceUtil(OrderDetailNewActivity.this, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		
		// The intent must carry extras with "ORDERID"; "state" (stateCode) decides the layout in
		// prepareView before any data arrives.
		bundle = this.getIntent().getExtras();
		orderId = bundle.getString("ORDERID");
		stateCode = bundle.getString("state");
		
		// 初始化图片缓存的相关参数
		options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0, false)).cacheInMemory().cacheOnDisc().build();
		
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener( myListener );
		initLocation();
		mLocationClient.start();
		mLocationClient.requestLocation();
		
		//格式化数字
		df = new DecimalFormat("######0.00");
		
		// prepareView has to run before initEvent and before any task finishes, since both use the
		// view fields it assigns.
		initTopBar();
		prepareView();
		initEvent();
		
		if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			new GetDataTask().execute();
		}

		// Tapping the error layout retries with a new task, because an AsyncTask instance can
		// execute only once.
		error_layout.setOnLayoutClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new GetDataTask().execute();
			}
		});
		
	}
	
	
	// 向服务器请求获取数据
	class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return GetDataInfo();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Covers both an empty server reply and the null that GetDataInfo returns when there
			// is no network.
			if (result == null || result.length() <= 0) {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
				return;
			}

			// Runs on the UI thread, which lets parseDataInfo change rl_code's visibility
			// directly.
			parseDataInfo(result);
			if (reco == 1) {
				ImageLoader.getInstance().displayImage(img, iv_odna_img, options);
				
				tv_odna_title.setText(productTitle);
				tv_odna_desc.setText(productDesc);
				tv_odna_priceDesc.setText("¥ "+price);
				tv_odna_priceOriginal.setText("¥ "+prictOriginal);
                // setFlags replaces the paint's flags with the strike-through flag, crossing out
                // the original price.
                tv_odna_priceOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                
                tv_odna_codeDesc.setText(codeDesc);
				
                tv_sdna_tital.setText(shopName);
                // When the server sends the "location not yet enabled" text, it is shown as it is;
                // any other value gets a unit, e.g. "1.2" → "1.2 km".
                if("尚未开启定位".equals(shopDistance)){
                	tv_sdna_distance.setText(shopDistance);
                }else{
                	tv_sdna_distance.setText(shopDistance+" km");
                }
                tv_sdna_address.setText(shopAddress);
                
                tv_odna_numDesc.setText(orderNum);
                // Server order status maps to labels: "0" pending payment, "1" pending use, "2"
                // used and awaiting review, and anything else (including an empty string)
                // completed.
                if("0".equals(state)){
                	tv_odna_stateDesc.setText("待支付");
                }else if("1".equals(state)){
                	tv_odna_stateDesc.setText("待消费");
                }else if("2".equals(state)){
                	tv_odna_stateDesc.setText("已消费待评价");
                }else{
                	tv_odna_stateDesc.setText("已完成");
                }
                tv_odna_countDesc.setText(count);
                // Both amounts go through Double.valueOf and then df, e.g. "25" → "25.00".
                tv_odna_totalPriceDesc.setText(df.format(Double.valueOf(totalPrice)));
                tv_odna_price2Desc.setText(df.format(Double.valueOf(pay)));
                tv_odna_timeDesc.setText(orderTime);
                tv_odna_startDesc.setText(beginTime);
                tv_odna_endDesc.setText(endTime);
                tv_odna_peopleDesc.setText(people);
                tv_odna_telDesc.setText(tel);
                tv_odna_wordDesc.setText(word);
                
                // Matches prepareView, which shows the grade block only for state code "4".
                if("4".equals(stateCode)){
            		float ratingBarNum = Float.parseFloat(grade);
                	tv_grade.setText(grade+" 分");
                	ratingBar1.setRating(ratingBarNum);
            	}
                
                // The overlay is dismissed only on success; after either toast it stays in the
                // loading state.
                error_layout.dismiss();
			} else if (reco == 0){
				Toast.makeText(mContext, "该订单不存在", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "无权查看此订单", Toast.LENGTH_SHORT).show();
			}
		}
	}
	

	/**
	 * 通过向服务器请求，获得对应数据
	 */
	private String GetDataInfo() {
		// Stays null when the network check fails, which onPostExecute treats as a network error.
		String myData = null;// 从服务器返回的数据

		if (NetWorkUtils.isNetWorkAvaliable(mContext)) {
			JSONObject json = new JSONObject();

			// A JSONException is only printed, so a partly filled object would still be sent.
			try {
				json.put("USERIMIE", MainActivity.PhoneIMEI);
				json.put("ORDERID", orderId);
				// 根据百度地图定位
				json.put("JING", BaseApplication.lontitude);
				json.put("WEI", BaseApplication.latitude);
				json.put("USERID", userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String data_params = json.toString();// 待发送数据
			// Request code passed to ConnectUtils along with the JSON body.
			String code_params = "O032_3";
			myData = ConnectUtils.Post_Myparams(data_params, code_params);
			System.out.println("myData-------------->" + myData);
		}
		return myData;
	}
	
	/**
	 * 解析返回的json格式的字符串
	 * 
	 * @param myData
	 */
	private void parseDataInfo(String myData) {
		// Guards direct calls; onPostExecute already rejects null or empty replies.
		if (myData == null || myData.length() <= 0) {
			return;
		}

		try {
			JSONObject myDataObj = new JSONObject(myData);
			reco = myDataObj.getInt("Recode");
			if (reco == 1) {
				// optString returns an empty string for missing keys, so these fields are never
				// left null after a successful parse.
				codeDesc = myDataObj.optString("ORDERNUM");
				shopId = myDataObj.optString("SHOPID");
				shopName = myDataObj.optString("SHOPNAME");
				shopDistance = myDataObj.optString("JULI");
				shopAddress = myDataObj.optString("ORDERADDRESS");
				shopTel = myDataObj.optString("SHOPTEL");
				orderNum = myDataObj.optString("ORDERCODE");
				state = myDataObj.optString("ORDERSTATUS");
				// The code row is hidden for unpaid orders and shown otherwise, which overrides
				// the visibility set in prepareView.
				if("0".equals(state)){
					rl_code.setVisibility(View.GONE);
				}else{
					rl_code.setVisibility(View.VISIBLE);
				}
				totalPrice = myDataObj.optString("ORDERPRICE");
				pay = myDataObj.optString("ORDERPRICE_PAY");
				orderTime = myDataObj.optString("ORDERTIME");
				beginTime = myDataObj.optString("ORDERSTARTTIME");
				endTime = myDataObj.optString("ORDERENDTIME");
				people = myDataObj.optString("ORDERPEOPLE");
				tel = myDataObj.optString("ORDERPHONE");
				word = myDataObj.optString("ORDERMESSAGE");
				longitude = myDataObj.optDouble("SHOPJING");
				dimension = myDataObj.optDouble("SHOPWEI");
				grade = myDataObj.optString("ORDERFEN");
				
				// Only the first entry of the product list is read; if the list is missing or
				// empty, the product fields keep their earlier values.
				JSONArray jsList = myDataObj.optJSONArray("OrderDetailList");
                if(jsList != null && jsList.length() > 0){
                	JSONObject jb = jsList.optJSONObject(0);
                	if (jb != null) {
						img = jb.optString("ORDERPRODUCTIMG");
						productTitle = jb.optString("PRODUCTNAME");
						productDesc = jb.optString("PRODUCTDESC");
						count = jb.optString("PRODUCTNUM");
						price = jb.optString("PRODUCTPRICE");
						prictOriginal = jb.optString("PRODUCTPRICE_YUAN");
					}
                }
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up every view the task fills, then styles the code row by stateCode. For "4" it shows
	 * the grade block on a white background with colored text; otherwise it hides the grade block
	 * and uses white text on an orange background.
	 */
	public void prepareView() {
		iv_odna_img = (ImageView) findViewById(R.id.iv_odna_img);
		tv_odna_title = (TextView) findViewById(R.id.tv_odna_title);
		tv_odna_desc = (TextView) findViewById(R.id.tv_odna_desc);
		tv_odna_priceDesc = (TextView) findViewById(R.id.tv_odna_priceDesc);
		tv_odna_priceOriginal = (TextView) findViewById(R.id.tv_odna_priceOriginal);
		tv_odna_codeDesc = (TextView) findViewById(R.id.tv_odna_codeDesc);
		
		tv_sdna_tital = (TextView) findViewById(R.id.tv_sdna_tital);
		tv_sdna_distance = (TextView) findViewById(R.id.tv_sdna_distance);
		tv_sdna_address = (TextView) findViewById(R.id.tv_sdna_address);
		iv_sdna_tel = (ImageView) findViewById(R.id.iv_sdna_tel);
		
		tv_odna_numDesc = (TextView) findViewById(R.id.tv_odna_numDesc);
		tv_odna_timeDesc = (TextView) findViewById(R.id.tv_odna_timeDesc);
		tv_odna_countDesc = (TextView) findViewById(R.id.tv_odna_countDesc);
		tv_odna_totalPriceDesc = (TextView) findViewById(R.id.tv_odna_totalPriceDesc);
		rl_sdna_4 = (RelativeLayout) findViewById(R.id.rl_sdna_4);
        tv_odna_stateDesc = (TextView) findViewById(R.id.tv_odna_stateDesc);
        tv_odna_price2Desc = (TextView) findViewById(R.id.tv_odna_price2Desc);
        tv_odna_startDesc = (TextView) findViewById(R.id.tv_odna_startDesc);
        tv_odna_endDesc = (TextView) findViewById(R.id.tv_odna_endDesc);
        tv_odna_peopleDesc = (TextView) findViewById(R.id.tv_odna_peopleDesc);
        tv_odna_telDesc = (TextView) findViewById(R.id.tv_odna_telDesc);
        tv_odna_wordDesc = (TextView) findViewById(R.id.tv_odna_wordDesc);
        
        rl_code = (RelativeLayout) findViewById(R.id.rl_code);
        ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
		rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
		ll_grade = (LinearLayout) findViewById(R.id.ll_grade);
		
		tv_odna_code = (TextView) findViewById(R.id.tv_odna_code);
		if("4".equals(stateCode)){
			ll_grade.setVisibility(View.VISIBLE);
			rl_code.setBackgroundColor(getResources().getColor(R.color.white));
			
			tv_odna_code.setTextColor(getResources().getColor(R.color.home_color1));
			tv_odna_codeDesc.setTextColor(getResources().getColor(R.color.home_color1));
		}else{
			ll_grade.setVisibility(View.GONE);
			rl_code.setVisibility(View.VISIBLE);
			rl_code.setBackgroundColor(getResources().getColor(R.color.orange_new));
			
			tv_odna_code.setTextColor(getResources().getColor(R.color.white));
			tv_odna_codeDesc.setTextColor(getResources().getColor(R.color.white));
		}
		
		
	}
	
	/**
	 * Sends all three tappable views to this activity's onClick, which tells them apart by id.
	 */
	public void initEvent() {
		tv_sdna_tital.setOnClickListener(this);
		rl_sdna_4.setOnClickListener(this);
		iv_sdna_tel.setOnClickListener(this);
	}
	
	/**
	 * 初始化顶头按钮
	 */
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("订单详情");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.search_new));

		// The left button closes the activity, and the right button does nothing.
		mTopbar.setOnTopbarClickListener(new topbarClickListener() {

			@Override
			public void rightClick() {
				
			}

			@Override
			public void leftClick() {
				finish();
			}
		});

		// Shows button index 0 and hides index 1.
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
		
	}
	
	
	/**
	 * Each fix overwrites the shared latitude and longitude, which GetDataInfo sends on its next
	 * run.
	 */
	public class MyLocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			BaseApplication.latitude = location.getLatitude();
			BaseApplication.lontitude = location.getLongitude();
		}
		
	}
	
	
	/**
	 * With a scan span of 0 the client makes one fix per start or request, in bd09ll coordinates.
	 */
	private void initLocation(){

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
		int span=0;
		option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);//可选，默认false,设置是否使用gps
		option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);//可选，默认false，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤gps仿真结果，默认需要
		mLocationClient.setLocOption(option);
	
	}
	
	@Override
	public void onClick(View v) {
		// Each case builds its intent from fields that parseDataInfo sets.
		switch (v.getId()) {
		case R.id.tv_sdna_tital:
			Intent intentShop = new Intent();
			Bundle bundle = new Bundle();
			intentShop.setClass(mContext, ShopDetailActivity.class);
			// The shop detail screen receives the shop id under "shopid".
			bundle.putString("shopid", shopId);
			intentShop.putExtras(bundle);
			startActivity(intentShop);
			break;
		case R.id.rl_sdna_4:
			Intent intentaddress = new Intent();
			Bundle bundleAddress = new Bundle();
			// Passes the shop's coordinates, name and address to the map screen.
			bundleAddress.putDouble("shopjingdu", longitude);
			bundleAddress.putDouble("shopweidu", dimension);
			bundleAddress.putString("shopname", shopName);
			bundleAddress.putString("shopaddress", shopAddress);
			intentaddress.putExtras(bundleAddress);
			intentaddress.setClass(mContext, BaiduMapActivity.class);
			startActivity(intentaddress);
			break;
		case R.id.iv_sdna_tel:
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call
			// itself.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopTel));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
}
