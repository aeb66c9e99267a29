/*
 * Shows a home screen with a banner carousel and fixed slots for three shops, four activities and
 * two creators, all filled from one server request. onCreate builds image options, configures the
 * shared ImageLoader, binds the slot views and their listeners, and then starts ListViewTask if
 * the network check passes; otherwise it shows the network error state. ListViewTask runs
 * getListData on a worker thread, which fills the four list fields. onPostExecute then reads those
 * lists on the main thread to show or dismiss the error layout, build the carousel and fill the
 * slots. Click handlers read the same lists by fixed index to open the matching detail screen, and
 * page analytics start in onResume and end in onPause.
 */
package com.dream.makerspace.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.androiddevelop.cycleviewpager.lib.CycleViewPager;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.bean.ADInfo;
import com.dream.makerspace.maker.MakerDetailActivity;
import com.dream.makerspace.party.PartyDetailActivity;
import com.dream.makerspace.shops.ShopDetailActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.ViewFactory;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.RoundImageView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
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
 * Registers itself as the click listener for all nine slot layouts; onClick tells them apart by
 * view id.
 */
public class HomeActivityOld2 extends BaseActivity implements View.OnClickListener {
	ScrollView homeScrollView;
	TextView shop_name01;
	TextView shop_name02;
	TextView shop_name03;
	RelativeLayout rl_shop_01;
	RelativeLayout rl_shop_02;
	RelativeLayout rl_shop_03;
	RelativeLayout rl_activity_01;
	RelativeLayout rl_activity_02;
	RelativeLayout rl_activity_03;
	RelativeLayout rl_activity_04;
	RelativeLayout rl_creater_01;
	RelativeLayout rl_creater_02;
	TextView activity_name01;
	TextView activity_desc01;
	TextView activity_name02;
	TextView activity_desc02;
	TextView activity_name03;
	TextView activity_desc03;
	TextView activity_name04;
	TextView activity_desc04;
	TextView creater_name01;
	TextView creater_desc01;
	TextView creater_message01;
	TextView creater_name02;
	TextView creater_desc02;
	TextView creater_message02;

	RoundImageView creater_ImageView01;
	RoundImageView creater_ImageView02;
	ImageView shop_ImageView01;
	ImageView shop_ImageView02;
	ImageView shop_ImageView03;
	ImageView activity_ImageView01;
	ImageView activity_ImageView02;
	ImageView activity_ImageView03;
	ImageView activity_ImageView04;
	/**
	 * Holds only the task started from onCreate, which lets onDestroy cancel it; the task started
	 * by tapping the error layout is not stored here.
	 */
	ListViewTask task;
	DisplayImageOptions options; 
	/**
	 * Each list is filled by getListData on the worker thread and read on the main thread by
	 * onPostExecute and onClick. Every entry maps id to an Integer, and name, imagesurl, desc,
	 * UrlInfo and typeid to Strings.
	 */
	List<Map<String, Object>> bannerList;
	List<Map<String, Object>> shopList;
	List<Map<String, Object>> activityList;
	List<Map<String, Object>> createrList;
	/**
	 * Sent as USERID in the request body; nothing in this class changes it from 0.
	 */
	int userID=0;
	ScrollView mScrollView;
	/** 顶部菜单布局 */
	private LinearLayout ll_topbar;
	/**
	 * Shows the loading state at start-up and during each request, the network error state when
	 * nothing could be loaded, and retries the request when tapped.
	 */
	private EmptyLayout error_layout;
    private CycleViewPager cycleViewPager; 
    /**
     * Both lists are replaced inside initialize, so these initial empty lists are only
     * placeholders until banners arrive.
     */
    private List<ImageView> views = new ArrayList<ImageView>(); 
    private List<ADInfo> infos = new ArrayList<ADInfo>(); 
	/** 图片地址 */
	private String[] imageUrls = { 
		    "http://img.taodiantong.cn/v55183/infoimg/2013-07/130720115322ky.jpg",
		    "http://pic30.nipic.com/20130626/8174275_085522448172_2.jpg",
		    "http://pic18.nipic.com/20111215/577405_080531548148_2.jpg",
		    "http://pic15.nipic.com/20110722/2912365_092519919000_2.jpg",
	        "http://pic.58pic.com/58pic/12/64/27/55U58PICrdX.jpg" 
	};
	/**
	 * Opens BannerDetailActivity with the tapped banner's name and UrlInfo. It acts only when the
	 * pager is in cycle mode, which initialize sets before calling setData.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() { 
         
        @Override 
        public void onImageClick(ADInfo info, int position, View imageView) { 
            if (cycleViewPager.isCycle()) {            	
                // views holds an extra copy of the last banner at its front, so the position is
                // shifted down by one before indexing bannerList. For example, with banners A, B
                // and C, views is [C, A, B, C, A] and position 1 becomes bannerList index 0, which
                // is A.
                position = position - 1;
                Intent intent = new Intent();
				Bundle bundle = new Bundle();	
				bundle.putString("name", bannerList.get(position).get("name").toString());
				bundle.putString("UrlInfo", bannerList.get(position).get("UrlInfo").toString());
				intent.putExtras(bundle);
				intent.setClass(HomeActivityOld2.this,BannerDetailActivity.class);
				startActivity(intent);
            }
        } 
    };
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_old2);
	   // configImageLoader, called next, assigns options again, so the later displayImage calls
	   // use the options built there and not this rounded-corner set.
	   options = new DisplayImageOptions.Builder()
     .showStubImage(R.drawable.activity_new_bitmap03) //在ImageView加载过程中显示图片
     .showImageForEmptyUri(R.drawable.activity_new_bitmap03) //image连接地址为空时
     .displayer(new RoundedBitmapDisplayer(1,false))//圆角度
     .showImageOnFail(R.drawable.activity_new_bitmap03) //image加载失败
     .cacheInMemory() //加载图片时会在内存中加载缓存
     .cacheOnDisc() //加载图片时会在磁盘中加载缓存
     .build();//创建配置过得DisplayImageOption对象
	   // Must run before any displayImage call, because it initializes the process-wide
	   // ImageLoader instance that every slot uses.
	   configImageLoader();//ImageLoader初始化设置
		prepareView();
		initEvents();
		// When the check fails, no request is made and the loading state set in prepareView is
		// replaced by the network error; tapping the layout then starts a fresh request.
		if (!isNetWorkAvaliable()) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}else{
			task = new ListViewTask(); 
			task.execute();
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// The page name passed to the analytics agent is HomeActivity; onPause ends the same page
		// name, so the two calls stay paired.
		MobclickAgent.onResume(this);       
		MobclickAgent.onPageStart("HomeActivity"); 
	
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("HomeActivity"); 

	}
	/**
	 * Binds every slot view and puts the error layout into its loading state. It must run before
	 * initEvents and before any ListViewTask result arrives, since both use these fields.
	 */
	private void prepareView() {
		this.error_layout = ((EmptyLayout) findViewById(R.id.error_layout));
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		ll_topbar = (LinearLayout) findViewById(R.id.ll_topbar);
		homeScrollView = (ScrollView) findViewById(R.id.homeScrollView);
		rl_shop_01 = (RelativeLayout) findViewById(R.id.rl_shop_01);
		rl_shop_02 = (RelativeLayout) findViewById(R.id.rl_shop_02);
		rl_shop_03 = (RelativeLayout) findViewById(R.id.rl_shop_03);
		shop_name01=(TextView) findViewById(R.id.shop_name01);
		shop_name02=(TextView) findViewById(R.id.shop_name02);
		shop_name03=(TextView) findViewById(R.id.shop_name03);
        
		shop_ImageView01=(ImageView) findViewById(R.id.shop_ImageView01);
		shop_ImageView02=(ImageView) findViewById(R.id.shop_ImageView02);
		shop_ImageView03=(ImageView) findViewById(R.id.shop_ImageView03);
		
		rl_activity_01 = (RelativeLayout) findViewById(R.id.rl_activity_01);
		rl_activity_02 = (RelativeLayout) findViewById(R.id.rl_activity_02);
		rl_activity_03 = (RelativeLayout) findViewById(R.id.rl_activity_03);
		rl_activity_04 = (RelativeLayout) findViewById(R.id.rl_activity_04);
		activity_ImageView01=(ImageView) findViewById(R.id.activity_ImageView01);
		activity_ImageView02=(ImageView) findViewById(R.id.activity_ImageView02);
		activity_ImageView03=(ImageView) findViewById(R.id.activity_ImageView03);
		activity_ImageView04=(ImageView) findViewById(R.id.activity_ImageView04);
		activity_name01=(TextView) findViewById(R.id.activity_name01);
		activity_name02=(TextView) findViewById(R.id.activity_name02);
		activity_name03=(TextView) findViewById(R.id.activity_name03);
		activity_name04=(TextView) findViewById(R.id.activity_name04);
		activity_desc01=(TextView) findViewById(R.id.activity_desc01);
		activity_desc02=(TextView) findViewById(R.id.activity_desc02);
		activity_desc03=(TextView) findViewById(R.id.activity_desc03);
		activity_desc04=(TextView) findViewById(R.id.activity_desc04);
		rl_creater_01 = (RelativeLayout) findViewById(R.id.rl_creater_01);
		rl_creater_02 = (RelativeLayout) findViewById(R.id.rl_creater_02);
		creater_name01=(TextView) findViewById(R.id.creater_name01);
		creater_name02=(TextView) findViewById(R.id.creater_name02);
		creater_desc01=(TextView) findViewById(R.id.creater_desc01);
		creater_desc02=(TextView) findViewById(R.id.creater_desc02);
		creater_message01=(TextView) findViewById(R.id.creater_message01);
		creater_message02=(TextView) findViewById(R.id.creater_message02);
		creater_ImageView01=(RoundImageView) findViewById(R.id.creater_ImageView01);
		creater_ImageView02=(RoundImageView) findViewById(R.id.creater_ImageView02);
	}
	private void initEvents() {		
		//设置点击监听
		rl_shop_01.setOnClickListener(this);
		rl_shop_02.setOnClickListener(this);
		rl_shop_03.setOnClickListener(this);
		rl_activity_01.setOnClickListener(this);
		rl_activity_02.setOnClickListener(this);
		rl_activity_03.setOnClickListener(this);
		rl_activity_04.setOnClickListener(this);
		rl_creater_01.setOnClickListener(this);
		rl_creater_02.setOnClickListener(this);
		
		// Each tap starts a new ListViewTask, which sets the loading state again in onPreExecute
		// and rebuilds all four lists.
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ListViewTask().execute();
			}
		});


	}
	 /**
	  * Builds the banner carousel from bannerList and is only called when bannerList is non-empty,
	  * because it reads both the first and the last entry of infos.
	  */
	 private void initialize() { 
	        cycleViewPager = (CycleViewPager) getFragmentManager() 
	                .findFragmentById(R.id.fragment_cycle_viewpager_content); 
	  
	        infos = new ArrayList<ADInfo>(); 
	        for (int i = 0; i < bannerList.size(); i++) { 
	            ADInfo info = new ADInfo(); 
	            info.setUrl(bannerList.get(i).get("imagesurl").toString()); 
	            // The content label is only the banner's index; the banner name is read from
	            // bannerList when an image is clicked.
	            info.setContent("图片-->" + i); 
	            infos.add(info); 
	        } 
	  
	        // 将图片装载到集合中 
	        views = new ArrayList<ImageView>(); 
	        
	        //将最后一个ImageView添加进来 
	        views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1) 
	                .getUrl())); 
	        // The real images sit between a copy of the last banner and a copy of the first. With
	        // n banners, views has n + 2 entries while infos keeps n; with banners A, B and C,
	        // views is [C, A, B, C, A].
	        for (int i = 0; i < infos.size(); i++) { 
	            views.add(ViewFactory.getImageView(this, infos.get(i).getUrl())); 
	        } 
	        //将第一个ImageView添加进来 
	        views.add(ViewFactory.getImageView(this, infos.get(0).getUrl())); 
	        
	        // 设置循环，在调用setData方法前调用 
	        cycleViewPager.setCycle(true); 
	  
	        // 加载数据 
	        cycleViewPager.setData(views, infos, mAdCycleViewListener); 
	        //设置轮播 
	        cycleViewPager.setWheel(true); 
	  
	        // 设置轮播时间 
	        cycleViewPager.setTime(2500); 
	        //设置圆点指示图标组居中显示 
	        cycleViewPager.setIndicatorCenter(); 
	  
	    } 
	    /**
	     * Sets up in-memory and disc caching with the library's default display options. Workers
	     * run two priority steps below normal, only one cached size per image is kept in memory,
	     * disc cache file names are the MD5 of the URL, and the queue is LIFO, so the most
	     * recently requested image loads first.
	     */
	    @SuppressWarnings("deprecation")
		private void configImageLoader(){		
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.activity_new_bitmap03) //在ImageView加载过程中显示图片
			.showImageForEmptyUri(R.drawable.activity_new_bitmap03) //image连接地址为空时
			.showImageOnFail(R.drawable.activity_new_bitmap03) //image加载失败
			.cacheInMemory(true) //加载图片时会在内存中加载缓存
			.cacheOnDisc(true) //加载图片时会在磁盘中加载缓存
			.build();//创建配置过得DisplayImageOption对象
			ImageLoaderConfiguration configuration=new ImageLoaderConfiguration.Builder(getApplicationContext())
			.defaultDisplayImageOptions(options)
			.threadPriority(Thread.NORM_PRIORITY-2)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.build();
			ImageLoader.getInstance().init(configuration);
		}
	/*
	 * 异步线程加载数据
	 */
	@SuppressWarnings("deprecation")
	public List getListData() {
		JSONObject json = new JSONObject();
		JSONObject JData;
		JSONObject jb;
		
		// The four lists are replaced before the request, so a failed or rejected response leaves
		// them empty rather than null. onPostExecute depends on this for its size checks.
		bannerList = new ArrayList<Map<String, Object>>();
		shopList = new ArrayList<Map<String, Object>>();
		activityList = new ArrayList<Map<String, Object>>();
		createrList = new ArrayList<Map<String, Object>>();
		try {
			// The body carries the phone identifier held by MainActivity and the userID field.
			json.put("USERIMEI", MainActivity.PhoneIMEI);
			json.put("USERID", userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data_params = json.toString();
		// The request code and the JSON body are handed to ConnectUtils.Post_Myparams, which gives
		// back the response as a string; a null or empty reply returns at once with every list
		// empty.
		String code_params = "G049";
		String myData=ConnectUtils.Post_Myparams(data_params, code_params);
		if (myData == null || myData.equals("")) {
			
			return null;
		} else {
			// 解析数据
			try {
				
				 JData = new JSONObject(myData); 
				// 获取服务器返回码
				if (JData.getInt("Recode") == 1) {
					// All four arrays are fetched before any loop runs, so if any one is missing,
					// the exception is caught below and every list stays empty.
					JSONArray jsBannerList = JData.getJSONArray("BannerList");
					JSONArray jsShopList = JData.getJSONArray("ShopList");
					JSONArray jsActivityList = JData.getJSONArray("ActivityList");
					JSONArray jsCreaterList = JData.getJSONArray("CreaterList");
					// Each array is read with the same six keys. A missing key or a wrong type in
					// any item throws, which stops parsing: items already added stay, and later
					// arrays are not read. For example, if the second shop lacks desc, bannerList
					// is complete, shopList holds one shop, and the activity and creator lists
					// stay empty.
					for (int i = 0; i < jsBannerList.length(); i++) {

						Map<String, Object> map = new HashMap<String, Object>();
						jb = jsBannerList.getJSONObject(i);

						map.put("id", jb.getInt("id"));
						map.put("name", jb.getString("name"));
						map.put("imagesurl", jb.getString("imagesurl"));
						map.put("desc", jb.getString("desc"));
						map.put("UrlInfo", jb.getString("UrlInfo"));
						map.put("typeid", jb.getString("typeid"));
						bannerList.add(map);
					}
					for (int i = 0; i < jsShopList.length(); i++) {

						Map<String, Object> map = new HashMap<String, Object>();
						jb = jsShopList.getJSONObject(i);

						map.put("id", jb.getInt("id"));
						map.put("name", jb.getString("name"));
						map.put("imagesurl", jb.getString("imagesurl"));
						map.put("desc", jb.getString("desc"));
						map.put("UrlInfo", jb.getString("UrlInfo"));
						map.put("typeid", jb.getString("typeid"));
						shopList.add(map);
					}
					for (int i = 0; i < jsActivityList.length(); i++) {

						Map<String, Object> map = new HashMap<String, Object>();
						jb = jsActivityList.getJSONObject(i);

						map.put("id", jb.getInt("id"));
						map.put("name", jb.getString("name"));
						map.put("imagesurl", jb.getString("imagesurl"));
						map.put("desc", jb.getString("desc"));
						map.put("UrlInfo", jb.getString("UrlInfo"));
						map.put("typeid", jb.getString("typeid"));
						activityList.add(map);
					}
					for (int i = 0; i < jsCreaterList.length(); i++) {

						Map<String, Object> map = new HashMap<String, Object>();
						jb = jsCreaterList.getJSONObject(i);

						map.put("id", jb.getInt("id"));
						map.put("name", jb.getString("name"));
						map.put("imagesurl", jb.getString("imagesurl"));
						map.put("desc", jb.getString("desc"));
						map.put("UrlInfo", jb.getString("UrlInfo"));
						map.put("typeid", jb.getString("typeid"));
						createrList.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The results are delivered only through the four list fields; every path returns null,
		// and ListViewTask ignores the value.
		return null;
	}

	/**
	 * Starts the detail screen for the tapped slot and passes the id as a string. Shops go to
	 * ShopDetailActivity under shopid, activities go to PartyDetailActivity also under shopid
	 * through putExtra, and creators go to MakerDetailActivity under createid. Slot n reads index
	 * n - 1 of its list, so that entry must already be loaded when the slot is tapped.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();	
		String shopid;
		switch (v.getId()) {
		
		case R.id.rl_shop_01:
			 bundle.putString("shopid", shopList.get(0).get("id").toString());
			 intent.putExtras(bundle);
			 intent.setClass(this,ShopDetailActivity.class);
			 startActivity(intent);
			break;
		case R.id.rl_shop_02:
			 bundle.putString("shopid", shopList.get(1).get("id").toString());
			 intent.putExtras(bundle);
			 intent.setClass(this,ShopDetailActivity.class);
			 startActivity(intent);
			 break;
		case R.id.rl_shop_03:
			 bundle.putString("shopid", shopList.get(2).get("id").toString());
			 intent.putExtras(bundle);
			 intent.setClass(this,ShopDetailActivity.class);
			 startActivity(intent);
			 break;
			 
		case R.id.rl_activity_01:
			 shopid = activityList.get(0).get("id").toString();
		       intent.putExtra("shopid", shopid);
			 intent.setClass(this,PartyDetailActivity.class);			    
			 startActivity(intent);
			break;
		case R.id.rl_activity_02:
			 shopid = activityList.get(1).get("id").toString();
		       intent.putExtra("shopid", shopid);
			 intent.setClass(this,PartyDetailActivity.class);			    
			 startActivity(intent);
			break;
		case R.id.rl_activity_03:
			 shopid = activityList.get(2).get("id").toString();
		       intent.putExtra("shopid", shopid);
			 intent.setClass(this,PartyDetailActivity.class);			    
			 startActivity(intent);
			break;
		case R.id.rl_activity_04:
			 shopid = activityList.get(3).get("id").toString();
		       intent.putExtra("shopid", shopid);
			 intent.setClass(this,PartyDetailActivity.class);			    
			 startActivity(intent);
			break;
			
		case R.id.rl_creater_01:
			 bundle.putString("createid", createrList.get(0).get("id").toString());
			 intent.putExtras(bundle);
			 intent.setClass(this,MakerDetailActivity.class);
			 startActivity(intent);
			break;
		case R.id.rl_creater_02:
			 bundle.putString("createid", createrList.get(1).get("id").toString());
			 intent.putExtras(bundle);
			 intent.setClass(this,MakerDetailActivity.class);
			 startActivity(intent);
			 break;

		default:
			break;
		
		}
		
	}
	/**
	 * Runs one request per instance. It publishes progress values 1 and 2, but this class does not
	 * override onProgressUpdate, and onPostExecute does not use the Integer result.
	 */
	class ListViewTask extends AsyncTask<Integer, Integer, Integer>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before each request, so retries also show the loading state.
			error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
			
		}
		@Override
		protected Integer doInBackground(Integer... params) {
			publishProgress(1);
			// Runs on the worker thread and writes the list fields; onPostExecute reads them
			// afterwards on the main thread.
			getListData();
			publishProgress(2);
			return 2;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The error state is shown only when all four lists are empty; a single non-empty list
			// is enough to dismiss the loading layout.
			if ((bannerList.size()<=0)&&(shopList.size()<=0)&&(activityList.size()<=0)&&(createrList.size()<=0)) {
				error_layout.setVisibility(View.VISIBLE);
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}else{
				// The Handler is created on the main thread here, so the dismissal runs on the
				// main thread 2000 ms later.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						error_layout.dismiss();
						}
					}, 2000);
			}
			// This guard provides the non-empty bannerList that initialize needs.
			if (bannerList.size()>0){
				initialize();
			}
			// A list is read at fixed indices here as well, once it holds 3 shops, 4 activities or 2
			// creators. A shorter list leaves its slots unfilled.
			if (shopList.size()>2){
				
				// Shop slots show only the name and the image; the desc value is not displayed.
				shop_name01.setText(shopList.get(0).get("name").toString());
				shop_name02.setText(shopList.get(1).get("name").toString());
				shop_name03.setText(shopList.get(2).get("name").toString());
				ImageLoader.getInstance().displayImage(shopList.get(0).get("imagesurl").toString(), shop_ImageView01, options);
				ImageLoader.getInstance().displayImage(shopList.get(1).get("imagesurl").toString(), shop_ImageView02, options);
				ImageLoader.getInstance().displayImage(shopList.get(2).get("imagesurl").toString(), shop_ImageView03, options);
				
			}
			// All four activity slots are filled together, and only once at least four activities
			// are present.
			if (activityList.size()>3){

				ImageLoader.getInstance().displayImage(activityList.get(0).get("imagesurl").toString(), activity_ImageView01, options);
				ImageLoader.getInstance().displayImage(activityList.get(1).get("imagesurl").toString(), activity_ImageView02, options);
				ImageLoader.getInstance().displayImage(activityList.get(2).get("imagesurl").toString(), activity_ImageView03, options);
				ImageLoader.getInstance().displayImage(activityList.get(3).get("imagesurl").toString(), activity_ImageView04, options);
				activity_name01.setText(activityList.get(0).get("name").toString());
				activity_name02.setText(activityList.get(1).get("name").toString());
				activity_name03.setText(activityList.get(2).get("name").toString());
				activity_name04.setText(activityList.get(3).get("name").toString());
				activity_desc01.setText(activityList.get(0).get("desc").toString());
				activity_desc02.setText(activityList.get(1).get("desc").toString());
				activity_desc03.setText(activityList.get(2).get("desc").toString());
				activity_desc04.setText(activityList.get(3).get("desc").toString());				
			}
			if (createrList.size()>1){
				
				// In creator slots, the desc value fills the creater_message views and the UrlInfo
				// value fills the creater_desc views.
				creater_name01.setText(createrList.get(0).get("name").toString());
				creater_name02.setText(createrList.get(1).get("name").toString());
				creater_message01.setText(createrList.get(0).get("desc").toString());
				creater_message02.setText(createrList.get(1).get("desc").toString());
				creater_desc01.setText(createrList.get(0).get("UrlInfo").toString());
				creater_desc02.setText(createrList.get(1).get("UrlInfo").toString());
				ImageLoader.getInstance().displayImage(createrList.get(0).get("imagesurl").toString(), creater_ImageView01, options);
				ImageLoader.getInstance().displayImage(createrList.get(1).get("imagesurl").toString(), creater_ImageView02, options);
			}
        	
		}
	}
	/**
	 * Cancels only the stored task, and only while it is RUNNING. cancel(true) may interrupt the
	 * worker thread, and a cancelled AsyncTask calls onCancelled instead of onPostExecute, so that
	 * task does not touch the views after destruction.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(task != null && task.getStatus() == AsyncTask.Status.RUNNING){
			task.cancel(true);
			task = null;
		}
	}

}
