/*
 * Shows one shop's detail: name, address, rating and review count, HTML content, an image
 * carousel, discounts and a static map image. onCreate binds the views, then MygetShopDetailTask
 * runs the detail and review requests one after another on a worker thread. Its onPostExecute
 * fills the views from fields those requests set, builds the carousel and indicator dots, and
 * posts a message that loads the map image. A location client started in onCreate keeps writing
 * the device position into BaseApplication until onDestroy stops it. Taps open the review list,
 * the map, or the product list, or send a collect request, reusing the extras bundle this screen
 * received.
 */
package com.dream.makerspace.shops;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.androiddevelop.cycleviewpager.lib.CycleViewPager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.ImageAdapter;
import com.dream.makerspace.base.BaseApplication;
import com.dream.makerspace.bean.ADInfo;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.Files;
import com.dream.makerspace.utils.HttpClientImp;
import com.dream.makerspace.utils.Net;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.utils.ToastUtil;
import com.dream.makerspace.utils.ViewFactory;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.GuideGallery;
import com.dream.makerspace.views.MyScrollView;
import com.dream.makerspace.views.MyScrollView.OnScrollListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现Fragment---店铺详情
 *
 */
public class ShopDetailActivity extends Activity  implements OnClickListener, OnScrollListener {
	private ImageView attention;
	private TextView shopName,shopTitle;
	private TextView shopDesc;
	private ImageView mapImageView;
	private TextView shopAddress;
	private Button reserve;
	private TextView arriveProductsList;
	private WebView shopDetailWebView;
	private TextView evalNum;
	private TextView evalAdvert;
	private LinearLayout ll_shopdetail_back;
	private RelativeLayout rlEvaluation;
	private EmptyLayout error_layout;
	SharedPreferenceUtil mSharedPreferenceUtil;
	private GuideGallery images_ga; 
	private LinearLayout pointLinear;
	private LinearLayout LinearLayoutDiscountDesc;
	private MyScrollView myScrollView; 
	private LinearLayout mTopTab,mTab;
	ImageView dd_bg_img;
	WebView dd_text;
	TextView dd_uri;
	TextView dy_detail_tixing;
	private String fn;
	private Uri pickedUri;
	private LinearLayout ll_dd_back;
	/**
	 * Static caches are shared by every instance of this screen and stay alive as long as the
	 * class is loaded.
	 */
	public static HashMap<String,Bitmap> imagesCache = new HashMap<String,Bitmap>();
	/**
	 * Soft references let the garbage collector reclaim these bitmaps under memory pressure;
	 * setMapView looks entries up by place.
	 */
	private static final Map<String, SoftReference<Bitmap>> imageAche = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Replaced on each successful detail load; what 0 in mHandler refreshes it.
	 */
	public static ImageAdapter imageAdapter;

	private ImageView shopdetail_bg_img;
	Bundle bundle;
	/**
	 * Holds the task started in onCreate; onDestroy cancels it if it is still running.
	 */
	MygetShopDetailTask task;
	private String addcreateid;
	private String addcreatename;
	private TextView Introduction;

	String orderId;
	Context mContext = this;
	/**
	 * Set by getShopDetail on the worker thread and read in onPostExecute after doInBackground has
	 * returned.
	 */
	private boolean isLoad = false;
	private int mId = -1;
	private int repeattype = 0;
	Calendar calendar = Calendar.getInstance();
	/**
	 * Index of the dot changePointView highlighted last; 0 matches the first dot being highlighted
	 * when the dots are built.
	 */
	private int position = 0;
	public ImageTimerTask timeTask=null;
	private int num=0;
	int gallerypisition = 0;
	private Thread timeThread = null;
	public boolean timeFlag = true;
	private boolean isExit = false;
	public ImageTimerTask timeTaks=null;
	Timer autoGallery = new Timer();
	int orderid;
	String orderdesc;
	String ordertime;
	String ordertimetype;
	List<String>urls = new ArrayList<String>();  //要获取的图片链接
	List<String>url = new ArrayList<String>();    //实际获取到的图片链接
	String saveicon;
	String pic;
	String savepic;
	
	
	String urlname;
	boolean flag;
	int typeid;

	int recode;
	String userId;
	String  saveicon1;
	String savepic1;
	List<Map<String,Object>>evalList;
	int evalnum;
	int evaladvert;
	List<Map<String,Object>>imgList;
	/**
	 * Filled by getShopDetail; shopid starts as the extra and may be replaced by the server's
	 * SHOPID.
	 */
	private String shopname,shopcontent,shopaddress,shopprovice,shopcity,shopcountry,shoptypeid,shopdesc,shopdesc2,shopid;
	/**
	 * Starts empty, not null, so the equals("1") check in onPostExecute works before a reply sets
	 * it.
	 */
	private String is_shou = "";
	private CycleViewPager cycleViewPager;
	String miaoshu;
	private TextView dingyue_title;
	String d_url;
	private TextView dingyue_miaoshu;
	/**
	 * Both stay 0.0 until getShopDetail parses them, and then feed mapcoordinate and the map
	 * screen's extras.
	 */
	private double shopjingdu, shopweidu;
	List<Map<String,Object>>disacountlist;
	private List<ImageView> views = new ArrayList<ImageView>(); 
	private List<ADInfo> infos = new ArrayList<ADInfo>(); 
	List<Map<String,Object>> datalist1;
	DisplayImageOptions options;
	private String disAcountList;
	private String desc;
	/**
	 * Starts empty, so the first discount joins to "A。" rather than text beginning with null.
	 */
	private String discountDesc = "";
	private String imglist_shopimgid;
	private String imglist_shopid;
	private String imglist_shipimg1;
	private String imglist_shopimgname;
	List<Map<String,Object>> lista;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens, whatever view holds focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The Baidu map SDK is initialized with the application context before the layout is
		// inflated.
		SDKInitializer.initialize(getApplicationContext());		
		setContentView(R.layout.shopdetail_activity);
		// Called before any image task can use Files to read or save images.
		Files.mkdir(this);
		mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
		// userId is sent as SHOPCLASS in the detail request and as USERID when collecting.
		userId = mSharedPreferenceUtil.getId();
		// Views are bound and listeners attached before any load starts, because onPostExecute and
		// the retry listener use them.
		prepareView();
		initEvents();
		bundle = getIntent().getExtras();
		// The starting Intent must carry extras with "shopid". getExtras() returns null when there
		// are none, and this line then throws.
		shopid = bundle.getString("shopid");
		// A corner radius of 0 shows the image square. Images are cached both in memory and on
		// disk.
		options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		dingyue_title = (TextView) findViewById(R.id.dingyue_title);
		if(NetWorkUtils.isNetWorkAvaliable(mContext)){
			// An AsyncTask instance can run only once, so a new task is created here and on every
			// retry.
			task = new MygetShopDetailTask();
			task.execute();
		}else{
			Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			// No task runs without a network; the error layout's click listener below is then the
			// only way to load.
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
		error_layout.setOnLayoutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap on the error layout starts a fresh load with a new task.
				new MygetShopDetailTask().execute();
			}
		});
		
		//百度地图开始定位
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener( myListener ); // 注册监听函数
		// Options must be set before start(); otherwise the client starts with its default
		// settings.
		initLocation();
		mLocationClient.start();
		mLocationClient.requestLocation();
	}


	private void prepareView() {
		ll_shopdetail_back = (LinearLayout) findViewById(R.id.ll_shopdetail_back);
		attention = (ImageView) findViewById(R.id.attention);
		shopName = (TextView) findViewById(R.id.shop_name);
		shopTitle = (TextView) findViewById(R.id.shop_name2);
		shopDesc = (TextView) findViewById(R.id.shopdetail_desc);
		// mapImageView shows the bitmap from LoadMapImageTask and opens BaiduMapActivity when
		// tapped.
		mapImageView = (ImageView) findViewById(R.id.map_imageView);
		arriveProductsList = (TextView) findViewById(R.id.arrive_commodity_List);
		shopAddress = (TextView) findViewById(R.id.shopaddress);
		shopDetailWebView = (WebView) findViewById(R.id.shopdetail_webView);
		evalNum = (TextView) findViewById(R.id.eval_num);
		evalAdvert = (TextView) findViewById(R.id.eval_advert);
		LinearLayout layout = (LinearLayout)findViewById(R.id.gallery_point_linear);
		rlEvaluation = (RelativeLayout) findViewById(R.id.rl_evalation);
		LinearLayoutDiscountDesc = (LinearLayout) findViewById(R.id.ll_discountedesc);
		// This has to be bound in prepareView, because onCreate calls setErrorType on it right
		// after.
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// errorType 2 is set before each load and errorType 1 after a failed one.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		myScrollView = (MyScrollView) findViewById(R.id.scrollView);
		mTab = (LinearLayout) findViewById(R.id.shopdetail_tab);
		mTopTab = (LinearLayout) findViewById(R.id.shopdetail_toptab);
		myScrollView.setOnScrollListener(this);
		
		//详情的WebView
		shopDetailWebView.getSettings().setJavaScriptEnabled(true);
		shopDetailWebView.getSettings().setSupportZoom(true);
		shopDetailWebView.getSettings().setLoadWithOverviewMode(true);
		shopDetailWebView.getSettings().setDomStorageEnabled(true);
		shopDetailWebView.getSettings().setAllowFileAccess(true);
		// Network images inside the HTML are allowed to load.
		shopDetailWebView.getSettings().setBlockNetworkImage(false);
		shopDetailWebView.getSettings().setBuiltInZoomControls(true);
		shopDetailWebView.getSettings().setSupportZoom(true);
		shopDetailWebView.getSettings().setSavePassword(false);  
		shopDetailWebView.getSettings().setSaveFormData(true);
		shopDetailWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}

	/**
	 * Runs on the UI thread from onPostExecute and rebuilds infos and views from imgList on every
	 * call.
	 */
	private void initialize() {
		// The layout must hold a CycleViewPager fragment with this id; otherwise cycleViewPager is
		// null and the calls below throw.
		cycleViewPager = (CycleViewPager)getFragmentManager().findFragmentById(R.id.space_detail_viewpager);
		infos = new ArrayList<ADInfo>();  
		for (int i = 0; i < imgList.size(); i++) {  
			ADInfo info = new ADInfo();  
			// Each carousel item takes its URL from the imglist_shipimg1 entry built by
			// getShopDetail; the content text only numbers the image.
			info.setUrl(imgList.get(i).get("imglist_shipimg1").toString());  
			info.setContent("图片-->" + i);  
			infos.add(info);  
		}  
		views = new ArrayList<ImageView>();  
		// The list is padded for wrap-around: the last image goes first and the first image goes
		// last. With images A, B, C the views are C, A, B, C, A, so views.size() is infos.size() +
		// 2. This needs at least one image, because infos.get(-1) throws on an empty list. The
		// caller only runs this when imgList is not empty.
		views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getUrl()));  
		for (int i = 0; i < infos.size(); i++) {  
			views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));  
		}  
		views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));  

		cycleViewPager.setCycle(true);  
		// views has two more entries than infos; setData receives both together with the tap
		// listener.
		cycleViewPager.setData(views, infos, mAdCycleViewListener);  
		cycleViewPager.setWheel(true);  
		cycleViewPager.setTime(2500);
		cycleViewPager.setIndicatorCenter();  

		}  
	/** 
	 * @param cur 要标记为高亮的点的座标 
	 */  
	public  void changePointView(int cur) {
		// position holds the index of the dot highlighted last. If either index has no child view,
		// nothing changes and position stays as it is.
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);  
		View view = pointLinear.getChildAt(position);  
		View curView = pointLinear.getChildAt(cur);  
		if (view == null || curView == null)  
			return;  
		ImageView pointView = (ImageView) view;  
		ImageView curPointView = (ImageView) curView;  
		pointView.setBackgroundResource(R.drawable.feature_point);  
		curPointView.setBackgroundResource(R.drawable.feature_point_cur);  
		position = cur;  
		}  



	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {  
		@Override  
		public void onImageClick(ADInfo info, int position, View imageView) {  
			cycleViewPager.isCycle();  
				}  
			};


	/**
	 * Every listener routes to onClick by view id; each needs prepareView to have bound its view
	 * first.
	 */
	private void initEvents() {
		ll_shopdetail_back.setOnClickListener(this);
		attention.setOnClickListener(this);
		arriveProductsList.setOnClickListener(this);
		rlEvaluation.setOnClickListener(this);
		mapImageView.setOnClickListener(this);
	}

	class MygetShopDetailTask extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Resets to loading on every run, so a retry from the error layout shows the loading
			// state again.
			error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// The returned value is always 1 and onPostExecute ignores it; success is read from
			// isLoad instead.
			int p = 1;
			// The order matters. getShopDetail may replace shopid with the server's SHOPID, and
			// getShopEvaluation then sends that value.
			getShopDetail();
			getShopEvaluation();
			return p;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// isLoad is true whenever the detail response was non-empty, even if JSON parsing
			// stopped partway. Fields parsed before the failure keep their new values, and the
			// rest keep their previous ones.
			if(isLoad){
				shopName.setText(shopname);
				// The same name fills both the header and the second title view.
				shopTitle.setText(shopname);
				shopDesc.setText(shopdesc);
				shopAddress.setText(shopaddress);
				// "1" means the shop is already collected, so the icon switches and further taps
				// are ignored.
				if(is_shou.equals("1")){
					attention.setBackgroundResource(R.drawable.attentioned);
					attention.setClickable(false);
				}
				// For example, evaladvert 4 shows "评分：4/5分".
				evalAdvert.setText("评分："+evaladvert+"/5分");
				// evalnum stays 0, giving "0条评论", when the review request failed on a first load.
				evalNum.setText(evalnum+"条评论");
				// The HTML content is wrapped in a body and loaded inline. The data string is
				// passed as-is and read as UTF-8.
				shopDetailWebView.loadDataWithBaseURL(null, "<html><body>" + shopcontent + "</body></html>",
						"text/html", "UTF-8", null); 
				// urls gains one entry per image, and these URLs then drive both the gallery
				// adapter and the indicator dots.
				if (imgList != null && imgList.size() > 0) {
					initialize();
					for (int i = 0; i < imgList.size(); i++) {
						Map<String, Object> map = imgList.get(i);					
						String imgurl = map.get("imglist_shipimg1").toString();
						urls.add(imgurl);
					}					
				}
				if (disacountlist != null && disacountlist.size() > 0) {
					for (int i = 0; i < disacountlist.size(); i++) {
						Map<String, Object> map = disacountlist.get(i);					
						desc = map.get("DISCOUNTDESC").toString();
						// All discounts are joined, each followed by "。". For example, A and B
						// give "A。B。". The joined text is passed on to CommodityListActivity.
						discountDesc = discountDesc + desc + "。";
						TextView descTextView = new TextView(ShopDetailActivity.this);
						descTextView.setText(desc);
						// Each discount gets its own red text line of 16sp.
						descTextView.setTextColor(getResources().getColor(R.color.red));
						descTextView.setTextSize(16f);
						LinearLayoutDiscountDesc.addView(descTextView);
						LinearLayoutDiscountDesc.setPadding(20, 10, 4, 10);
					}
					// The stub is inflated only when at least one discount exists.
					ViewStub stub = (ViewStub) findViewById(R.id.viewstub);
					stub.inflate();
				}
				// Built over urls, the image URLs collected above; mHandler's what 0 refreshes it
				// once LoadImageTask caches an image.
				imageAdapter = new ImageAdapter(urls,ShopDetailActivity.this);
				LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
				// A translucent background: alpha 120 of 255 over the gray-blue 135, 135, 152.
				pointLinear.setBackgroundColor(Color.argb(120, 135, 135, 152));
				// One indicator dot per URL, with the first one highlighted. changePointView later
				// moves the highlight using the position index.
				for (int i = 0; i < urls.size(); i++) {  
					ImageView pointView = new ImageView(ShopDetailActivity.this);  
					if (i == 0) {  
						pointView.setBackgroundResource(R.drawable.feature_point_cur);  
					} else {  
						pointView.setBackgroundResource(R.drawable.feature_point);  
							}  
					pointLinear.addView(pointView);  
			     }
				// The coordinate string is shopjingdu first, then shopweidu, the same form as the
				// default value. The default is kept when nothing loaded.
				mapcoordinate=shopjingdu+","+shopweidu;
				Log.v("mapcoordinate111", mapcoordinate);
				 /**
				    * 设置一个消息 
				    */  
				 Message msg = new Message();  
				 Bundle b = new Bundle();  
				 b.putString("mapcoordinate", mapcoordinate);  
				 msg.setData(b);  
				   
				 msg.what = 111;  
				 // The map load is posted to bMapHandler, which starts LoadMapImageTask from its
				 // handleMessage on the thread that created the handler.
				 bMapHandler.sendMessage(msg); 
				// The overlay is hidden with GONE only after all content is filled.
				error_layout.setVisibility(View.GONE);
			}else{
				// isLoad false means the detail reply was null or empty; the review counts are not
				// shown either.
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
	}
	
	//http://api.map.baidu.com/staticimage?center=121.527651,31.147501&width=600&height=320&markers=&zoom=12
	private String mapcoordinate = "116.303623,40.051213";
	/**
	 * 本城市的地图
	 * @param place
	 */
	public void setMapView(String place){
		SoftReference<Bitmap> reference = imageAche.get(place);
		if(reference != null){
			Bitmap bitmap = reference.get();
		}
	}
	
	/**
	 * 获取店铺详情
	 */
	public void getShopDetail(){ 
		// Runs on the worker thread from MygetShopDetailTask and blocks on the P005 request; it
		// writes the fields onPostExecute reads afterwards.
		JSONObject json = new JSONObject(); 
		try {
			// SHOPCLASS carries userId for this request, while the evaluation request sends "0".
			json.put("SHOPID",shopid);
			json.put("USERIMEI",MainActivity.PhoneIMEI);
			json.put("SHOPCLASS",userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		String code_params = "P005";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		if(myData != null && myData.length() > 0){
			// This is set before parsing starts. A null or empty response is the only thing that
			// gives isLoad false.
			isLoad = true;
			JSONObject jObjectData;
			try {
				// Both lists are replaced on every non-empty response, so a retry does not carry
				// over earlier entries.
				imgList = new ArrayList<Map<String,Object>>();
				disacountlist = new ArrayList<Map<String,Object>>();
				jObjectData = new JSONObject(myData);
				// getString throws on a missing key and the keys are read in this order, so a
				// missing SHOPDESC, for example, leaves shopdesc2, shopcontent, the coordinates,
				// is_shou and the rest at their previous values, with both lists empty.
				shopid = jObjectData.getString("SHOPID");
				shopname = jObjectData.getString("SHOPNAME");
				shopprovice = jObjectData.getString("SHOPPROVICE");
				shopcity = jObjectData.getString("SHOPCITY");
				shopcountry = jObjectData.getString("SHOPCOUNTRY");
				shopaddress = jObjectData.getString("SHOPADDRESS");
				shoptypeid = jObjectData.getString("SHOPTYPEID");
				shopdesc = jObjectData.getString("SHOPDESC");
				shopdesc2 = jObjectData.getString("SHOPDESC2");
				shopcontent = jObjectData.getString("SHOPCONTENT");
				// getDouble also accepts a numeric string, so the coordinates may arrive quoted.
				shopjingdu = jObjectData.getDouble("SHOPJINGDU");
				shopweidu = jObjectData.getDouble("SHOPWEIDU");
				addcreateid = jObjectData.getString("ADDCREATEID");
				addcreatename = jObjectData.getString("ADDCREATENAME");
				is_shou = jObjectData.getString("IS_SHOU");
				JSONArray jsList = jObjectData.getJSONArray("IMGLIST");
				for (int i = 0; i < jsList.length(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					JSONObject jb = jsList.getJSONObject(i);
					// SHOPIMGID is stored as an Integer and the other image fields as Strings.
					// Readers call toString() on them.
					map.put("imglist_shopimgid", jb.getInt("SHOPIMGID"));	
					map.put("imglist_shopimgname", jb.getString("SHOPIMGNAME"));
					map.put("imglist_shopid", jb.getString("SHOPID"));
					map.put("imglist_shipimg1", jb.getString("SHOPIMG1"));
					imgList.add(map);
				}
				// The key is spelled DisAcountList in the reply and must match exactly.
				JSONArray disacountList = jObjectData.getJSONArray("DisAcountList");
				for (int i = 0; i < disacountList.length(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					JSONObject jb = disacountList.getJSONObject(i);
					// DISCOUNTICON is stored, but onPostExecute shows only DISCOUNTDESC.
					map.put("DISCOUNTICON", jb.getString("DISCOUNTICON"));
					map.put("DISCOUNTDESC", jb.getString("DISCOUNTDESC"));
					disacountlist.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			isLoad = false;
		}
	}

	/**
	 * 获取更多评价
	 */
	
	
	public void getShopEvaluation(){
		// Sends the SHOPID that getShopDetail may have replaced. Recode, EvalSum and EvalAdvert
		// must all be present; a missing one stops parsing and leaves evalnum and evaladvert at
		// their previous values, 0 on a first load.
		JSONObject json = new JSONObject(); 
		try {
			json.put("SHOPID",shopid);
			json.put("USERIMEI",MainActivity.PhoneIMEI);
			json.put("SHOPCLASS", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		// O027 is the request EvaluationListActivity pages through; here no PageSize or
		// CurrentPage is sent.
		String code_params = "O027";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		// Only null is rejected here. An empty string makes the JSONObject constructor throw, and
		// the catch absorbs it.
		if(myData != null){
			JSONObject jObjectData;
			try {
				jObjectData = new JSONObject(myData);
				evalList = new ArrayList<Map<String,Object>>();
				recode = jObjectData.getInt("Recode");
				evalnum = jObjectData.getInt("EvalSum");
				evaladvert = jObjectData.getInt("EvalAdvert");
				// The counts are taken whatever Recode is, but list entries are read only when
				// Recode is 1. Otherwise evalList stays empty.
				if (recode == 1) {
					JSONArray jsList = jObjectData.getJSONArray("EVALLIST");
					for (int i = 0; i < jsList.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jb = jsList.getJSONObject(i);
						// USERNICK is read with getString here, so an entry without it ends the
						// loop and the remaining entries are not added.
						map.put("USERNICK", jb.getString("USERNICK"));	
						map.put("ADDTIME", jb.getString("ADDTIME"));
						map.put("EVALNUM", jb.getString("EVALNUM"));
						map.put("EVALNAME", jb.getString("EVALNAME"));
						evalList.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	protected void onStart() {
		super.onStart();
	}


	protected void onResume() {
		super.onResume();
		// The activity resumes with timeFlag set to false.
		timeFlag = false;
		// Re-reading the id means a login made on another screen is used by the next collect
		// request.
		userId = mSharedPreferenceUtil.getId();
    }

	protected void onPause() {
		super.onPause();
	}

    protected void onDestroy() {
    	super.onDestroy();
    	// Counterpart of the start in onCreate: the listener is removed, then the client stopped.
    	mLocationClient.unRegisterLocationListener(myListener);
    	mLocationClient.stop();
    	// Releases the marker bitmap descriptor. bdA must not be used after this.
    	bdA.recycle();
    	// Only a task still in RUNNING state is cancelled. cancel(true) also interrupts its worker
    	// thread.
    	if(task!=null&&task.getStatus()==AsyncTask.Status.RUNNING){    
            task.cancel(true);    
            task = null;  
        }
    }

	/**
	 * Samples num, waits one second on a new thread, and if num has not changed queues the URL at
	 * num and its neighbours, then posts what 1 so mHandler loads them; with num 2 of five URLs it
	 * queues indices 2, 1 and 3, with num 0 only 0 and 1.
	 */
	private void GalleryWhetherStop(){
	    Runnable runnable = new Runnable() {
	        public void run() {
	            try {
	                //得到当前值
	                int flag = num;
	                Thread.sleep(1000);
	                //通过比较经过一段时间的当前值和取得的flag的值是否相同来判断是否停止滑动
	                if(flag==num){
	                	// urls.get(num) throws if num is past the end; the catch then drops the
	                	// whole pass and no message is sent.
	                	url.add(urls.get(num));
	                	if(num!=0&&urls.get(num-1)!=null)
	                	{
	                		url.add(urls.get(num-1));
	                	}
	                	if(num!=urls.size()-1&&urls.get(num+1)!=null)
	                	{
	                		url.add(urls.get(num+1));
	                	}
	                	Message m = new Message();
	                	m.what = 1;
	                	mHandler.sendMessage(m);
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    };
	    new Thread(runnable).start();
	}
	/**
	 * Created while the activity is constructed on the main thread, so both message kinds are
	 * handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// what 0 refreshes the gallery adapter after an image lands in imagesCache. what 1
				// starts one LoadImageTask per queued URL and then empties the queue, so each URL
				// is loaded once per stop.
				switch(msg.what){
				case 0:
					imageAdapter.notifyDataSetChanged();  //加载
					break;
				case 1:
					for(int i = 0; i<url.size();i++)
					{
						LoadImageTask task = new LoadImageTask();
			        	task.execute(url.get(i));
			        	Log.i("mahua", url.get(i));
					}
					url.clear();
					
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};
	
	 
	///////////百度地图//////////////////////////
	 public LocationClient mLocationClient = null;
	 public BDLocationListener myListener = new MyLocationListener();
	 public  MyLocationListener mMyLocationListener;
	 BitmapDescriptor bdA = BitmapDescriptorFactory
			 .fromResource(R.drawable.icon_gcoding);
	 private InfoWindow mInfoWindow;
	 /**
	     * 实现定位回调
	     */
	    public  class MyLocationListener implements BDLocationListener {
	        @Override
	        public void onReceiveLocation(BDLocation location) {
	            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
	        	BaseApplication.latitude = location.getLatitude();
	        	BaseApplication.lontitude = location.getLongitude();
	        }
	    }
	 private void initLocation(){
	        LocationClientOption option = new LocationClientOption();
	        option.setLocationMode(LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
	        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
	        // With a 5000 ms span the client reports about every 5 seconds until stopped. Values
	        // under 1000 ms are not treated as periodic.
	        int span=5000;
	        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
	        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
	        option.setOpenGps(true);//可选，默认false,设置是否使用gps
	        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
	        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
	        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
	        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
	        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
	        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤gps仿真结果，默认需要
	        mLocationClient.setLocOption(option);
	    }
	 
	 /**  
		 * 异步读取图片，优先从本地文件读取，否则下载并保存
		 */   
		class LoadImageTask extends AsyncTask<String, Void, Bitmap> { 
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
			}

			@Override
			protected Bitmap doInBackground(String... params) {
				
				Bitmap bitmap = null;
				try {
					String url = params[0];
					// The disk copy is used first. Otherwise the image is downloaded and saved.
					// Either way the bitmap goes into the static imagesCache under its URL, and
					// the adapter refresh is posted only if no exception was thrown. On failure
					// the result is null.
					boolean isExists = Files.compare(url);
					if(!isExists){
						Net net = new Net();
						// The activity is the download context; a null data array throws at
						// data.length and ends in the catch with a null result.
						byte[] data = net.downloadResource(ShopDetailActivity.this, url);
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						imagesCache.put(url, bitmap);
						// The bitmap is cached before saving, so a save that throws still leaves
						// it cached but skips the refresh message.
						Files.saveImage(url, data);
					}else{
						byte[] data = Files.readImage(url);
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						imagesCache.put(url, bitmap);
					}
					Message m = new Message();
					m.what = 0;
					mHandler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmap;
			}      
		} 

	 	
	 public class MyWebChromeClient extends WebChromeClient {
		    private Bitmap xdefaltvideo;
		    private View xprogressvideo;

		    @Override
		    public Bitmap getDefaultVideoPoster() {
		        return null;
		    }

		    @Override
		    public View getVideoLoadingProgressView() {
		        return null;
		    }

		    @Override
		    public void onHideCustomView() {
		    }

			@Override
			public void onReceivedTitle(WebView view, String title) {
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
			}
		}
	 
	 public class ImageTimerTask extends TimerTask {    
	        public volatile boolean timeCondition = true;  
			@Override
			public void run() {
				synchronized(this) {    
					// This blocks while timeCondition is false. wait() only returns after a notify
					// on this same task object, so setting the flag alone does not wake it.
					while(timeCondition != true){    
					    // Waiting for timeCondition    
					    try {    
					        Thread.sleep(100);    
					        this.wait();    
					    } catch (InterruptedException e) {    
					        Thread.interrupted();    
					    }    
					}    
				}   
				try {
					// The next gallery item is the currently selected one plus one.
					gallerypisition = images_ga.getSelectedItemPosition() + 1;				
					Message msg = new Message(); 
					Bundle date = new Bundle();
					date.putInt("pos", gallerypisition);
					msg.setData(date);
					msg.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	    }

	@SuppressLint("ShowToast")
	public void onClick(View v) {
		// One Intent per tap; each branch fills it and the shared bundle before starting its
		// screen.
		final Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.attention://收藏
			// Collecting requires login; the request uses the userId refreshed in onResume.
			if(mSharedPreferenceUtil.getIsLogin()){
				new setCollectionTask().execute();
			}else{
				Toast.makeText(this, "请登录后收藏", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.ll_shopdetail_back://返回
			finish();
			break;
			
		case R.id.rl_evalation://更多评论
			// The incoming extras bundle is reused, so every extra this screen received is
			// forwarded along with the added keys.
			bundle.putString("shopid",shopid);
			intent.putExtras(bundle);
			intent.setClass(this, EvaluationListActivity.class);
			startActivity(intent);
			break;
			
		case R.id.map_imageView:
			// The map screen gets the values parsed by getShopDetail, 0.0 for both coordinates if
			// nothing has loaded yet.
			bundle.putDouble("shopjingdu", shopjingdu);
			bundle.putDouble("shopweidu", shopweidu);
			bundle.putString("shopname", shopname);
			bundle.putString("shopaddress", shopaddress);
			// The same Bundle object keeps earlier keys, so after the review list was opened the
			// map screen also receives shopid.
			intent.putExtras(bundle);
			intent.setClass(this, BaiduMapActivity.class);
			startActivity(intent);
			break;

		case R.id.arrive_commodity_List://到店商品
			if(NetWorkUtils.isNetWorkAvaliable(this)){
				bundle.putString("shopid",shopid);
				// The joined text built in onPostExecute; it stays empty when the shop has no
				// discounts.
				bundle.putString("discountDesc", discountDesc);
				intent.putExtras(bundle);
				intent.setClass(this, CommodityListActivity.class);
				startActivity(intent);
			}else{
				ToastUtil.showToast(this, "请检查网络设置");
			}
			break;

		default:
			break;
		}
	}



	/**
	 * 用户收藏
	 */
	class setCollectionTask extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params) {
			JSONObject json = new JSONObject(); 
			try {
				json.put("USERID", userId);
				json.put("USERCOLLECTTYPE",1);//用户收藏类型：1 收藏发现中的商户 （默认填1）
				json.put("COLLECTID",shopid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String data_params = json.toString();
			String code_params = "U018";
			String myData = ConnectUtils.Post_Myparams(data_params, code_params);
			return myData;
		}
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null response changes nothing. The icon switches only when Recode is 1.
			if (result != null) {
				try {
					// A reply that is not JSON, or lacks Recode, is logged and the icon stays as
					// it was.
					JSONObject jObject = new JSONObject(result);
					int recode = jObject.getInt("Recode");
					if (recode == 1) {
						// The icon switches here, but unlike the detail load's "1" case the view
						// stays clickable.
						attention.setBackground(getResources().getDrawable(R.drawable.attentioned));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * 监听到店商品与内容scrollView滑动位置 
	 */
	@Override
	public void onScroll(int scrollY) {
		// Keeps the top tab pinned. It sits at mTab's top until the scroll passes it, then follows
		// scrollY. For example, with mTab at 400, scrollY 100 gives 400 and scrollY 600 gives 600.
		int mBuyLayout2ParentTop = Math.max(scrollY, mTab.getTop());
		mTopTab.layout(0, mBuyLayout2ParentTop, mTopTab.getWidth(), mTopTab.getHeight()
				+ mBuyLayout2ParentTop);
	}
	
	/**
	 * Fetches a static map image over HTTP for the coordinate string onPostExecute set just before
	 * posting message 111, and decodes it to a bitmap on the worker thread.
	 */
	private final class LoadMapImageTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap baidumapBitMap = null;
			InputStream stream = null;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// The static map is centred on the shop with a marker at the same point, 600×320
				// pixels, zoom 12.
				nameValuePairs.add(new BasicNameValuePair("center",mapcoordinate));
				nameValuePairs.add(new BasicNameValuePair("width","600"));
				nameValuePairs.add(new BasicNameValuePair("height","320"));
				nameValuePairs.add(new BasicNameValuePair("markers",mapcoordinate));
				nameValuePairs.add(new BasicNameValuePair("zoom","12"));
					stream = HttpClientImp.INSTANCE
							.getForStream(
									"http://api.map.baidu.com/staticimage",
									null, nameValuePairs);
					// decodeStream returns null when the response is not a decodable image.
					baidumapBitMap = BitmapFactory.decodeStream(stream);
			} catch (Exception e) {
			} finally {
				try {
					// stream stays null if getForStream throws; close then throws as well, and
					// this inner catch absorbs it.
					stream.close();
				} catch (Exception e) {
				}
			}
			return baidumapBitMap;
		}
		@Override
		protected void onPostExecute(Bitmap result) 
		{
			// A null result clears whatever image the map view showed before.
			mapImageView.setImageBitmap(result);
			super.onPostExecute(result);
		}
	}
	private Handler bMapHandler = new Handler() {  
		 @Override  
		public void handleMessage(Message msg) {  
		    switch(msg.what)  
		    {  
		    // 111 is the only message this handler acts on, and it starts one static-map load.
		    case 111:  
		        /* 加载地图 */
		        LoadMapImageTask loadMapImageTask =  new LoadMapImageTask ();
		        // A new task for each message, because an AsyncTask instance can run only once.
		        loadMapImageTask.execute();
		        break;  
		    }  
		};  
		};  
		
}
