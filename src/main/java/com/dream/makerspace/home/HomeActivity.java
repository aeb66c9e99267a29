/*
 * Builds and fills the app's home screen. onCreate reads the stored user id, binds views and click
 * handlers, then starts GetDataTask, which posts a request on a background thread and, back on the
 * UI thread, parses the JSON reply into per-section lists of maps. Each section (banner carousel,
 * promo image, rotating headline, deal list, space strip, event grid, people grid, project list)
 * is filled and made visible only when its list is non-empty. A java.util.Timer posts message 181
 * to mHandler every four seconds to rotate the headline, and onDestroy cancels it. A failed
 * request switches the EmptyLayout to an error state, and tapping it reruns the task.
 */
package com.dream.makerspace.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.androiddevelop.cycleviewpager.lib.CycleViewPager;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.HomeActivityAdapter;
import com.dream.makerspace.adapter.HomeBuyingAdapter;
import com.dream.makerspace.adapter.HomeCreaterAdapter;
import com.dream.makerspace.adapter.HomeProjectAdapter;
import com.dream.makerspace.adapter.HorizontalScrollViewAdapter;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.bean.ADInfo;
import com.dream.makerspace.maker.MakerActivity;
import com.dream.makerspace.maker.MakerDetailActivity;
import com.dream.makerspace.news.ConsultingCenterNewsDetail;
import com.dream.makerspace.party.PartyActivity;
import com.dream.makerspace.party.PartyDetailActivity;
import com.dream.makerspace.shops.ShopDetailActivity;
import com.dream.makerspace.shops.ShopsListActivity;
import com.dream.makerspace.shops.SpaceListActivity;
import com.dream.makerspace.ui.HomeSearchActivity;
import com.dream.makerspace.ui.InvestorActivity;
import com.dream.makerspace.ui.InvestorDetailActivity;
import com.dream.makerspace.ui.ProjectActivity;
import com.dream.makerspace.ui.ProjectDetailActivity;
import com.dream.makerspace.ui.TutorActivity;
import com.dream.makerspace.ui.TutorDetailActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.utils.UIHelper;
import com.dream.makerspace.utils.ViewFactory;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.LineScrollGridView;
import com.dream.makerspace.views.MyHorizontalScrollView;
import com.dream.makerspace.views.NoScrollGridView;
import com.dream.makerspace.views.NoScrollListView;
import com.dream.makerspace.views.pullable.PullToRefreshLayout;
import com.dream.makerspace.views.pullable.PullableScrollView;
import com.dream.makerspace.views.viewpager.AutoScrollViewPager;
import com.dream.makerspace.zxing.activity.CaptureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every tap registered in initEvents through one onClick switch and receives
 * pull-to-refresh callbacks; HandlerLeak is suppressed because mHandler is an anonymous inner
 * Handler.
 */
@SuppressLint("HandlerLeak")
@SuppressWarnings("deprecation")
public class HomeActivity extends BaseActivity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener{
	
	private CycleViewPager cycleViewPager;
	
	private PullToRefreshLayout pullToRefreshLayout;
	private PullableScrollView scrollview;
	
	private RelativeLayout rl_title;
	private TextView tv_top_search;
	private LinearLayout ll_text,ll_gallery;
	  private HorizontalScrollViewAdapter mAdapter;
private MyHorizontalScrollView mHorizontalScrollView;
	
	private NoScrollGridView gridview_activity;
	private LineScrollGridView gridview_create;
	
	private NoScrollListView listview_buying,listview_project;
	
	private EmptyLayout error_layout;
	
	private TextView tv_scanning;
	private TextView tv_find_product,tv_find_space,tv_find_activity,tv_find_creater,tv_find_project,tv_find_investment,tv_find_tutor,tv_find_enterprise,tv_find_policy;
	private TextView tv_space_goto,tv_activity_goto,tv_project_goto,tv_creater_goto,tv_investment_goto,tv_tutor_goto;
	
	private LinearLayout ll_news,ll_buying,ll_space,ll_activity,ll_create,ll_project,ll_personal;
	private TextSwitcher tv_news;
	private ImageView iv_activity;
	
	/**
	 * Context alias used by adapters, intents and listeners; it is assigned at construction, so it
	 * always refers to this activity.
	 */
	private Context mContext = this;
	/**
	 * Preferences file named "userInfo"; it is read once in onCreate for the user id.
	 */
	SharedPreferenceUtil mSharedPreferenceUtil;
	
	private AutoScrollViewPager myPager;
	
	/**
	 * Each list stays null until ParseData sees a non-empty array for it, and a later reply with
	 * an empty or missing array leaves the old list in place. Entries are maps keyed by the JSON
	 * field names copied in ParseData.
	 */
	List<Map<String, Object>> bannerList,bannerList2,xianList,newsList,shopList;
	List<Map<String, Object>> activityList,createrList,projectList;
	
	private List<ImageView> views = new ArrayList<ImageView>();	
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	
	/**
	 * Image options for the promo image: a radius-0 rounded displayer, so corners stay square,
	 * with caching in memory and on disc.
	 */
	DisplayImageOptions options;
	
	HomeActivityAdapter homeActivityAdapter;
	HomeCreaterAdapter homeCreaterAdapter;
	HomeProjectAdapter homeProjectAdapter;
	HomeBuyingAdapter homeBuyingAdapter;
	
	  /**
	   * Created in onPostExecute when headlines exist; cancelled and cleared in onDestroy.
	   */
	  Timer timer ;
	  int oldIndex = 0;
		int curIndex = 0;
		
		/**
		 * Defaults to "0" and is overwritten from preferences before the first request, since
		 * GetData sends it.
		 */
		String userID="0";
	
	private String[] poemArray = {"we", "are", "good", "friends"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);

		// The user id must be read before GetDataTask starts, because GetData puts it in the
		// request body.
		mSharedPreferenceUtil=new SharedPreferenceUtil(HomeActivity.this,"userInfo");
		userID=mSharedPreferenceUtil.getId();
		
		
		options = new DisplayImageOptions.Builder() 
		.displayer(new RoundedBitmapDisplayer(0, false)) 
		.cacheInMemory()
		.cacheOnDisc()  
        .build(); 
		
		// initViews must run before initEvents, which registers listeners on the views that
		// initViews looks up.
		initViews();
		initEvents();
		
		// Loading starts only after every view is bound, since onPostExecute writes to them; the
		// error layout shows its loading state until then.
		new GetDataTask(true).execute();
	}

	
	
	
	/**
	 * Looks up all views, sets their first states, and wires the two scroll-related listeners that
	 * drive the title bar.
	 */
	private void initViews() {
		
		error_layout=(EmptyLayout)findViewById(R.id.error_layout);
		// Shows the loading state until onPostExecute either dismisses it or switches it to an
		// error.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		
		
		tv_top_search=(TextView)findViewById(R.id.tv_top_search);
		ll_text=(LinearLayout)findViewById(R.id.ll_text);
		rl_title=(RelativeLayout)findViewById(R.id.toprela);
		
		myPager=(AutoScrollViewPager)findViewById(R.id.myPager);
		
		pullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		scrollview=(PullableScrollView)findViewById(R.id.listview_placemore);
		
		// The title bar background starts fully transparent; the scroll listener below raises its
		// alpha.
		rl_title.getBackground().setAlpha(0);
		
		tv_scanning=(TextView)findViewById(R.id.tv_scanning);
		tv_find_product=(TextView)findViewById(R.id.tv_find_product);
		tv_find_space=(TextView)findViewById(R.id.tv_find_space);
		tv_find_activity=(TextView)findViewById(R.id.tv_find_activity);
		tv_find_creater=(TextView)findViewById(R.id.tv_find_creater);
		tv_find_project=(TextView)findViewById(R.id.tv_find_project);
		tv_find_investment=(TextView)findViewById(R.id.tv_find_investment);
		tv_find_tutor=(TextView)findViewById(R.id.tv_find_tutor);
		tv_find_enterprise=(TextView)findViewById(R.id.tv_find_enterprise);
		tv_find_policy=(TextView)findViewById(R.id.tv_find_policy);
		
		ll_news=(LinearLayout)findViewById(R.id.ll_news);
		ll_buying=(LinearLayout)findViewById(R.id.ll_buying);
		ll_space=(LinearLayout)findViewById(R.id.ll_space);
		ll_activity=(LinearLayout)findViewById(R.id.ll_activity);
		ll_create=(LinearLayout)findViewById(R.id.ll_create);
		ll_project=(LinearLayout)findViewById(R.id.ll_project);
		ll_personal=(LinearLayout)findViewById(R.id.ll_personal);
		
		iv_activity=(ImageView)findViewById(R.id.iv_activity);
		
		tv_news=(TextSwitcher)findViewById(R.id.tv_news);
		// A TextSwitcher needs a factory to build its two child TextViews; each headline is shown
		// in a 16sp TextView coloured home_color2.
		tv_news.setFactory(new ViewSwitcher.ViewFactory() {
			
			@Override
			public View makeView() {
				TextView tv = new TextView(HomeActivity.this);  
                tv.setTextSize(16);  
                tv.setTextColor(getResources().getColor(R.color.home_color2)); 
				return tv;
			}
		});
		
		
		  tv_space_goto=(TextView)findViewById(R.id.tv_space_goto);
		  tv_activity_goto=(TextView)findViewById(R.id.tv_activity_goto);
		  tv_project_goto=(TextView)findViewById(R.id.tv_project_goto);
		  tv_creater_goto=(TextView)findViewById(R.id.tv_creater_goto);
		  tv_investment_goto=(TextView)findViewById(R.id.tv_investment_goto);
		  tv_tutor_goto=(TextView)findViewById(R.id.tv_tutor_goto);
		 
		  mHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);
		  ll_gallery=(LinearLayout)findViewById(R.id.ll_gallery); 
		  
		  gridview_activity=(NoScrollGridView)findViewById(R.id.gridview_activity);
		  gridview_create=(LineScrollGridView)findViewById(R.id.gridview_create);
		  
		  listview_project=(NoScrollListView)findViewById(R.id.listview_project);
		  listview_buying=(NoScrollListView)findViewById(R.id.listview_buying);
		  
		  
		  // The pull layout reports whether its header is showing; the title bar is hidden while
		  // it is, and shown again afterwards.
		  pullToRefreshLayout.setOnReflushListener(new PullToRefreshLayout.OnReflushListener() {
			
			@Override
			public void isShow(boolean isShow) {
				if(isShow){
					rl_title.setVisibility(View.GONE);
				}else{
					rl_title.setVisibility(View.VISIBLE);
				}
			}
		} );

		  scrollview.setOnScrollChangedListener(new PullableScrollView.OnScrollChangedListener() {
			
			@Override
			public void onScrollChanged(ScrollView who, int l, int t, int oldl,
					int oldt) {
				// The height is zero before the first layout pass, so no fade is computed until
				// ll_text has been measured.
				if(ll_text.getHeight()>0){
					int lHeight = ll_text.getHeight();
					if(t<lHeight){
						// Alpha grows linearly with the scroll offset over ll_text's height. With
						// lHeight 200 and t 100, 100/200*255 = 127.5, truncated to 127; from t 200
						// onward it stays at 255.
						int progress = (int) (new Float(t)/new Float(lHeight)*255);
						rl_title.getBackground().setAlpha(progress);
					}else{
						rl_title.getBackground().setAlpha(255);
					}
				}
			}
		});
		  
	};
	
	/**
	 * Routes taps on the shortcut labels, the "go to" labels and the promo image to this
	 * activity's onClick; the error layout gets its own listener.
	 */
	private void initEvents() {
		tv_scanning.setOnClickListener(this);
		tv_top_search.setOnClickListener(this);
		tv_find_product.setOnClickListener(this);
		tv_find_space.setOnClickListener(this);
		tv_find_activity.setOnClickListener(this);
		tv_find_creater.setOnClickListener(this);
		tv_find_project.setOnClickListener(this);
		tv_find_investment.setOnClickListener(this);
		tv_find_tutor.setOnClickListener(this);
		tv_find_enterprise.setOnClickListener(this);
		tv_find_policy.setOnClickListener(this);
		
		tv_space_goto.setOnClickListener(this);
		tv_activity_goto.setOnClickListener(this);
		tv_project_goto.setOnClickListener(this);
		tv_creater_goto.setOnClickListener(this);
		tv_investment_goto.setOnClickListener(this);
		tv_tutor_goto.setOnClickListener(this);
		
		iv_activity.setOnClickListener(this);
		
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the error layout resets it to loading and runs a fresh request;
				// ParseData then replaces only the lists that the new reply carries.
				error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
				new GetDataTask(true).execute();
			}
		});
	};
	
	
	/**
	 * 初始化广告栏
	 */
	public void initialize() {
		
		// Called only when bannerList is non-empty, which the padding code below needs because it
		// reads the first and last entries of infos. The carousel fragment is declared in the
		// layout, so it is found by id rather than created here.
		cycleViewPager = (CycleViewPager) getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
		infos=new ArrayList<ADInfo>();
		
		// infos is filled in the same order as bannerList, and bannerList holds only parsed
		// objects, so index i in infos matches index i in bannerList.
		for(int i=0;i<bannerList.size();i++){
			ADInfo info = new ADInfo();
			info.setUrl(bannerList.get(i).get("imagesurl").toString());
			info.setContent("图片-->" + i);
			infos.add(info);
		}
		
		// For a cycling pager the view list is padded with a copy of the last image at the front
		// and of the first at the end. Banners A, B, C give views C, A, B, C, A: five views for
		// three banners.
		views = new ArrayList<ImageView>();
		views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getUrl()));
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
		}
		views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));
		
		// Cycle and wheel turn on wrap-around and automatic paging, advancing every 3500 ms with
		// the indicator centred.
		cycleViewPager.setCycle(true);
		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		cycleViewPager.setWheel(true);
		cycleViewPager.setTime(3500);
		cycleViewPager.setIndicatorCenter();
	}

	
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// Clicks are handled only in cycle mode. The position is shifted down by one to skip
			// the leading padded copy added in initialize, so position 1 opens bannerList entry 0.
			if (cycleViewPager.isCycle()) {
				String UrlInfo=bannerList.get(position-1).get("UrlInfo").toString();
				new UIHelper();
				// UIHelper chooses the screen to open from the banner's UrlInfo string.
				UIHelper.showActivity(mContext, UrlInfo);
			}
		}
	};
	
	/** 
	 * 异步请求首页数据
	 */  
	private class GetDataTask extends AsyncTask<Void, Void, String> {  
		  
	        /**
	         * Set by each caller; doInBackground calls GetData either way, and onPostExecute
	         * applies the result on the UI thread.
	         */
	        private boolean isDropDown;  
	          
	        public GetDataTask(boolean isDropDown) {  
	            this.isDropDown = isDropDown;  
	        }  
	  
	        @Override  
	        protected String doInBackground(Void... params) {
	        	if(isDropDown){
	        		return GetData();
	        	}else{
	        		return GetData();
	        	}  
	           
	        }  
	  
	        @Override  
	        protected void onPostExecute(String result) {  
	            super.onPostExecute(result);
	            // A null result and a reply that ParseData rejects both end in the error state.
	            if(result!=null){
		            if(ParseData(result)){
		            	// Every section below is guarded the same way: it is filled and made
		            	// visible only when its list is non-empty, so a missing section keeps its
		            	// layout visibility.
		            	if(bannerList!=null&&bannerList.size()>0){
		            		initialize();
		            	}
		            	
		            	if(bannerList2!=null&&bannerList2.size()>0){
		        			// Only the first entry of the second banner list is used, as the
		        			// single promo image; the iv_activity case in onClick reads the same
		        			// entry.
		        			String img=bannerList2.get(0).get("imagesurl").toString().trim();
		        			ImageLoader.getInstance().displayImage(img,iv_activity, options);
		        			iv_activity.setVisibility(View.VISIBLE);
		            	}
		            	
		            	
		            	if(newsList!=null&&newsList.size()>0){
			            	// Shows the headline at the current index, 0 on first load. The click
			            	// reads index at tap time, so it opens whichever headline is showing.
			            	tv_news.setText(newsList.get(index).get("name").toString());
			            	tv_news.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.putExtra("NewsID", newsList.get(index).get("id").toString());
									intent.setClass(mContext, ConsultingCenterNewsDetail.class);
									startActivity(intent);
								}
							});
			            	
						    // The Timer runs on its own thread, so it only posts message 181;
						    // mHandler, created on the UI thread, then calls updateNews there. The
						    // first tick comes after 1 ms and repeats every 4000 ms.
						    timer = new Timer();    
			                timer.scheduleAtFixedRate(new TimerTask(){      
			                    @Override  
			                    public void run() {    
			                        mHandler.obtainMessage(181).sendToTarget();    
			                        
			                    }      
			                }, 1, 1000*4);// 每4秒切换一条新闻
			            	
			            	ll_news.setVisibility(View.VISIBLE);
		            	}
		            	
		            	if(xianList!=null&&xianList.size()>0){
		        			homeBuyingAdapter=new HomeBuyingAdapter(mContext, xianList);
		        			listview_buying.setAdapter(homeBuyingAdapter);
		        			
		        			listview_buying.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Each deal row opens the screen that UIHelper maps its
									// GuanUrl to.
									String UrlInfo=xianList.get(position).get("GuanUrl").toString();
									new UIHelper();
									UIHelper.showActivity(mContext, UrlInfo);
								}

							});
		        			
		        			ll_buying.setVisibility(View.VISIBLE);
		            	}
		            	
		            	
		            	if(shopList!=null&&shopList.size()>0){
		            		Log.v("shopList  size", shopList.size()+"");
		            		mAdapter = new HorizontalScrollViewAdapter(HomeActivity.this,shopList);
		            		// The listener is set before initDatas hands the adapter to the strip.
		            		// Each item opens the shop detail screen with its id under "shopid".
		            		mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
				
								@Override
								public void onClick(View view, int position) {
									Intent intent = new Intent();  
					               	Bundle bundle=new Bundle();
					               bundle.putString("shopid", shopList.get(position).get("id").toString());
					               	intent.putExtras(bundle);
					               	intent.setClass(HomeActivity.this, ShopDetailActivity.class);
					               	startActivity(intent);
								}
								});
		            		mHorizontalScrollView.initDatas(mAdapter);
		        			ll_space.setVisibility(View.VISIBLE);
		            	}
		            	
		            	if(activityList!=null&&activityList.size()>0){
		        			homeActivityAdapter=new HomeActivityAdapter(mContext, activityList);
		        			gridview_activity.setAdapter(homeActivityAdapter);
		        			
		        			gridview_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent();  
					               	// Event entries are passed to the party detail screen under
					               	// the key "shopid".
					               	intent.putExtra("shopid", activityList.get(position).get("id").toString());
					               	
					               	
					               	intent.setClass(HomeActivity.this, PartyDetailActivity.class);
					               	startActivity(intent);
								}

							});
		        			
		        			ll_activity.setVisibility(View.VISIBLE);
		            	}
		            	
		            	
		            	if(createrList!=null&&createrList.size()>0){
		        			homeCreaterAdapter=new HomeCreaterAdapter(mContext, createrList);
		        			gridview_create.setAdapter(homeCreaterAdapter);
		        			
		        			gridview_create.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = null;
					            	// The people grid cycles through three kinds by position.
					            	// Remainder 0 opens a maker detail keyed "createid", 1 an
					            	// investor detail keyed "id", and 2 a tutor detail keyed "id".
					            	// Position 4 gives 4%3 = 1, an investor.
					            	if(position%3==0){
					            		intent = new Intent();  
					                	Bundle bundle=new Bundle();
					                	bundle.putString("createid", createrList.get(position).get("id").toString());
					                	intent.putExtras(bundle);
					                	intent.setClass(HomeActivity.this, MakerDetailActivity.class);
					            	}else if(position%3==1){
					            		intent = new Intent();  
					                	Bundle bundle=new Bundle();
					                	bundle.putString("id", createrList.get(position).get("id").toString());
					                	intent.putExtras(bundle);
					                	intent.setClass(HomeActivity.this, InvestorDetailActivity.class);
					            	}else if(position%3==2){
					            		intent = new Intent();  
					                	Bundle bundle=new Bundle();
					                	bundle.putString("id", createrList.get(position).get("id").toString());
					                	intent.putExtras(bundle);
					                	intent.setClass(HomeActivity.this, TutorDetailActivity.class);
					            	}
									
									startActivity(intent);
								}

							});
		        			
		        			ll_create.setVisibility(View.VISIBLE);
		            	}
		            	
		            	
		            	if(projectList!=null&&projectList.size()>0){
		        			homeProjectAdapter=new HomeProjectAdapter(mContext, projectList);
		        			listview_project.setAdapter(homeProjectAdapter);
		        			
		        			listview_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									
									Intent intent = new Intent();  
					               	Bundle bundle=new Bundle();
					               	bundle.putString("id", projectList.get(position).get("id").toString());
					               	intent.putExtras(bundle);
					               	intent.setClass(HomeActivity.this, ProjectDetailActivity.class);
					               	startActivity(intent);
								}

							});
		        			
		        			ll_project.setVisibility(View.VISIBLE);
		            	}
		            	// Reached only after a successful parse, so the loading or error overlay
		            	// is removed to reveal the filled sections.
		            	error_layout.dismiss();
		            	
		            }else{
		            	error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);  
		            }
	            } else{  
	            	error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);  
	            	
	            }  
	              
	        }  
	    }

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // Closes both the refresh and load-more indicators after 10 ms with result code 0; no data
        // request is made here.
        new Handler().postDelayed(new Runnable(){  
            public void run() {  
                //停止刷新  
                pullToRefreshLayout.refreshFinish(0);
                pullToRefreshLayout.loadmoreFinish(0);
          
            }  
        }, 10);  
		
		
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// Keeps the layout reference passed in, then closes its indicators the same way as
		// onRefresh.
		this.pullToRefreshLayout=pullToRefreshLayout;
		
        new Handler().postDelayed(new Runnable(){  
            public void run() {  
                //停止刷新  
                pullToRefreshLayout.refreshFinish(0);
                pullToRefreshLayout.loadmoreFinish(0);
          
            }  
        }, 10);  
		
	}

	/**
	 * Position in newsList of the headline now shown; shared by onPostExecute, the headline click
	 * and updateNews.
	 */
	private int index = 0;  
    
    protected void updateNews() {  
    	if(newsList!=null&&newsList.size()>0){
    		// Advances and wraps around: with three headlines, index goes 0, 1, 2, 0.
    		index++;
            if (index >= newsList.size())  
                index = 0;
            tv_news.setText(newsList.get(index).get("name").toString());
    	}
    	  
        
    }  
    
    
    /**
     * Created on the UI thread, so handleMessage runs there. 181 is the code posted by the
     * headline timer, and other codes are ignored.
     */
    private final Handler mHandler = new Handler() {  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
                case 181:  
                    updateNews();    
                    break;    
            }    
        };    
    }; 
    
    
    /**
	 * 请求首页数据
	 */
	private String GetData(){
		
		// The request body carries the device IMEI from MainActivity and the stored user id. A
		// JSONException from put is only logged, and the body built so far is still sent.
		JSONObject json=new JSONObject();
		String data_params=null;
		try {
			json.put("USERIMIE", MainActivity.PhoneIMEI);
			json.put("USERID", userID);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		data_params=json.toString();
		String code_params="G049_2";
		
		// Sends the body with the fixed request code and returns the reply as received; a null
		// return leads onPostExecute to the error state.
		String myData=ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}


	
	/**
	 * 解析返回数据
	 * @param myData
	 */
	private boolean ParseData(String myData){
		try {
			if(myData!=null){
				// Throws JSONException for text that is not a JSON object; the catch below turns
				// that into false.
				JSONObject jData=new JSONObject(myData);
				int Recode = jData.optInt("Recode");
				// Only Recode 1 counts as success; a missing Recode reads as 0 and fails.
				if(Recode==1){
					
					// optJSONArray returns null for a missing or non-array key, so each section
					// can be absent on its own.
					JSONArray jsBannerList=jData.optJSONArray("BannerList");
					JSONArray jsBannerList2=jData.optJSONArray("BannerList2");
					JSONArray jsXianList=jData.optJSONArray("XianList");
					JSONArray jsNewsList=jData.optJSONArray("NewsList");
					JSONArray jsShopList=jData.optJSONArray("ShopList");
					JSONArray jsActivityList=jData.optJSONArray("ActivityList");
					JSONArray jsCreaterList=jData.optJSONArray("CreaterList");
					JSONArray jsProgramList=jData.optJSONArray("ProgramList");
					 
					if(jsBannerList!=null&&jsBannerList.length()>0){
						bannerList=new ArrayList<Map<String, Object>>();
						
						for(int i=0;i<jsBannerList.length();i++){
							Map<String, Object> map=new HashMap<String, Object>();
							JSONObject jb = jsBannerList.optJSONObject(i);
							// Non-object entries are skipped. A missing field becomes 0 under
							// optInt and an empty string under optString, so every key is present
							// with a non-null value for the toString calls in onPostExecute.
							if(jb!=null){
								map.put("id", jb.optInt("id"));
								map.put("name", jb.optString("name"));
								map.put("imagesurl", jb.optString("imagesurl"));
								map.put("desc", jb.optString("desc"));
								map.put("UrlInfo", jb.optString("UrlInfo"));
								map.put("typeid", jb.optString("typeid"));
	    						bannerList.add(map);
								
							}
						}
					}
					
					
					
					if(jsBannerList2!=null&&jsBannerList2.length()>0){
						bannerList2=new ArrayList<Map<String, Object>>();
						
						for(int i=0;i<jsBannerList2.length();i++){
							Map<String, Object> map=new HashMap<String, Object>();
							JSONObject jb = jsBannerList2.optJSONObject(i);
							if(jb!=null){
								map.put("id", jb.optInt("id"));
								map.put("name", jb.optString("name"));
								map.put("imagesurl", jb.optString("imagesurl"));
								map.put("desc", jb.optString("desc"));
								map.put("UrlInfo", jb.optString("UrlInfo"));
								bannerList2.add(map);
								
							}
						}
					}
					
					
					if(jsXianList!=null&&jsXianList.length()>0){
	    				xianList=new ArrayList<Map<String, Object>>();
	    				
	    				for(int i=0;i<jsXianList.length();i++){
	    					Map<String, Object> map=new HashMap<String, Object>();
		    				JSONObject jb = jsXianList.optJSONObject(i);
		    				if(jb!=null){
		    					// Deal entries use their own field set; GuanUrl is what the row
		    					// click passes to UIHelper.
		    					map.put("XianID", jb.optInt("XianID"));
		    					map.put("GuanID", jb.optString("GuanID"));
		    					map.put("GuanName", jb.optString("GuanName"));
		    					map.put("Price_yuan", jb.optString("Price_yuan"));
		    					map.put("Price_xian", jb.optString("Price_xian"));
		    					map.put("GuanImg", jb.optString("GuanImg"));
		    					map.put("YiShow", jb.optInt("YiShow"));
		    					map.put("ShengShow", jb.optInt("ShengShow"));
		    					map.put("GuanTypeID", jb.optString("GuanTypeID"));
		    					map.put("GuanUrl", jb.optString("GuanUrl"));
		    					map.put("YouHui", jb.optString("YouHui"));
		    					map.put("TypeName", jb.optString("TypeName"));
		    					xianList.add(map);
		    				}
	    					
	    				}
	    			}
					
					
					
					if(jsNewsList!=null&&jsNewsList.length()>0){
						newsList=new ArrayList<Map<String, Object>>();
						
						for(int i=0;i<jsNewsList.length();i++){
							Map<String, Object> map=new HashMap<String, Object>();
							JSONObject jb = jsNewsList.optJSONObject(i);
							if(jb!=null){
								map.put("id", jb.optInt("id"));
								map.put("name", jb.optString("name"));
								map.put("imagesurl", jb.optString("imagesurl"));
								map.put("desc", jb.optString("desc"));
								map.put("UrlInfo", jb.optString("UrlInfo"));
								map.put("typeid", jb.optString("typeid"));
								newsList.add(map);
								
							}
						}
					}
					
					if(jsShopList!=null&&jsShopList.length()>0){
						shopList=new ArrayList<Map<String, Object>>();
						
						for(int i=0;i<jsShopList.length();i++){
							Map<String, Object> map=new HashMap<String, Object>();
							JSONObject jb = jsShopList.optJSONObject(i);
							if(jb!=null){
								map.put("id", jb.optInt("id"));
								map.put("name", jb.optString("name"));
								map.put("imagesurl", jb.optString("imagesurl"));
								map.put("desc", jb.optString("desc"));
								map.put("UrlInfo", jb.optString("UrlInfo"));
								map.put("typeid", jb.optString("typeid"));
								shopList.add(map);
							}
						}
					}
					
					
					if(jsActivityList!=null&&jsActivityList.length()>0){
						activityList=new ArrayList<Map<String, Object>>();
						
						for(int i=0;i<jsActivityList.length();i++){
							Map<String, Object> map=new HashMap<String, Object>();
							JSONObject jb = jsActivityList.optJSONObject(i);
							if(jb!=null){
								map.put("id", jb.optInt("id"));
								map.put("name", jb.optString("name"));
								map.put("imagesurl", jb.optString("imagesurl"));
								map.put("desc", jb.optString("desc"));
								map.put("UrlInfo", jb.optString("UrlInfo"));
								map.put("typeid", jb.optString("typeid"));
								map.put("activitytime", jb.optString("activitytime"));
								activityList.add(map);
								
							}
						}
					}
					
					
					if(jsCreaterList!=null&&jsCreaterList.length()>0){
						createrList=new ArrayList<Map<String, Object>>();
						
						for(int i=0;i<jsCreaterList.length();i++){
							Map<String, Object> map=new HashMap<String, Object>();
							JSONObject jb = jsCreaterList.optJSONObject(i);
							if(jb!=null){
								map.put("id", jb.optInt("id"));
								map.put("name", jb.optString("name"));
								map.put("imagesurl", jb.optString("imagesurl"));
								map.put("desc", jb.optString("desc"));
								map.put("UrlInfo", jb.optString("UrlInfo"));
								map.put("programstage", jb.optString("programstage"));
								map.put("typeid", jb.optString("typeid"));
								createrList.add(map);
								
							}
						}
					}
					
					
					if(jsProgramList!=null&&jsProgramList.length()>0){
						projectList=new ArrayList<Map<String, Object>>();
						
						for(int i=0;i<jsProgramList.length();i++){
							Map<String, Object> map=new HashMap<String, Object>();
							JSONObject jb = jsProgramList.optJSONObject(i);
							if(jb!=null){
								map.put("id", jb.optInt("id"));
								map.put("name", jb.optString("name"));
								map.put("imagesurl", jb.optString("imagesurl"));
								map.put("desc", jb.optString("desc"));
								map.put("UrlInfo", jb.optString("UrlInfo"));
								map.put("typeid", jb.optString("typeid"));
								map.put("programstage", jb.optString("programstage"));
								projectList.add(map);
								
							}
						}
					}
					
					// Returns true even when every array was missing or empty; onPostExecute then
					// fills no section but still dismisses the overlay.
					return true;
					
				}else{
					return false;
				}
				
			}else{
				return false;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} 
		
	}


	@Override
	public void onResume() {
		super.onResume();
		
		// myPager is looked up in initViews; auto-scroll runs only while the activity is in the
		// foreground.
		if(myPager!=null){
			myPager.startAutoScroll();
		}
		
		// The analytics session and page timing pair with the calls in onPause and use the same
		// page name.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("HomeActivity");
	}

	@Override
	public void onPause() {
		super.onPause();

		if(myPager!=null){
			myPager.stopAutoScroll();
		}

		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("HomeActivity");

	}

	@Override
	public void onStop() {
		// Stops auto-scroll before super.onStop; it is also stopped in onPause.
		if(myPager!=null){
			myPager.stopAutoScroll();
		}
		
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops new ticks. Removing queued 181 messages drops any tick
		// already posted, so updateNews cannot run after destroy.
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		mHandler.removeMessages(181);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Several ids share one case, so the shortcut grid and the section "go to" labels open the
		// same list screens.
		case R.id.tv_top_search:
			Intent intent = new Intent();
			intent.setClass(mContext, HomeSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_scanning:
			// Opens the scanner screen for a result, with request code 0.
			Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
	    	startActivityForResult(openCameraIntent, 0);
			break;
		case R.id.tv_find_product:
			Intent intentProduct = new Intent();
			intentProduct.setClass(mContext, SpaceListActivity.class);
			startActivity(intentProduct);
			break;
		case R.id.tv_find_space:
		case R.id.tv_space_goto:
			Intent intentSpace = new Intent();
			intentSpace.setClass(mContext, ShopsListActivity.class);
			startActivity(intentSpace);
			break;
		case R.id.tv_find_project:
		case R.id.tv_project_goto:
			Intent intent103 = new Intent();
			intent103.setClass(mContext, ProjectActivity.class);
			startActivity(intent103);
			break;
		case R.id.tv_find_creater:
		case R.id.tv_creater_goto:
			Intent intentCreater = new Intent();
			intentCreater.setClass(mContext, MakerActivity.class);
			startActivity(intentCreater);
			
			break;
		case R.id.tv_find_activity:
		case R.id.tv_activity_goto:
			Intent intentActivity = new Intent();
			intentActivity.setClass(mContext, PartyActivity.class);
			startActivity(intentActivity);
			break;
		case R.id.tv_find_tutor:
		case R.id.tv_tutor_goto:
			Intent intentTutor = new Intent();
			intentTutor.setClass(mContext, TutorActivity.class);
			startActivity(intentTutor);
			break;
		case R.id.tv_find_investment:
		case R.id.tv_investment_goto:
			// Reuses the intent variable declared in the search case. All cases share one scope,
			// so it is assigned here before use.
			intent = new Intent();
			intent.setClass(mContext, InvestorActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_find_enterprise:
		case R.id.tv_find_policy:
			// These two shortcuts show a short toast instead of opening a screen.
			Toast.makeText(mContext, "敬请期待",Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.iv_activity:
			// Opens the screen for the first promo entry's UrlInfo; does nothing until that list
			// has been loaded.
			if(bannerList2!=null&&bannerList2.size()>0){
				String UrlInfo=bannerList2.get(0).get("UrlInfo").toString().trim();
				new UIHelper();
				UIHelper.showActivity(mContext, UrlInfo);
			}
			break;
			
		default:
			break;
		}	
}
	

}
