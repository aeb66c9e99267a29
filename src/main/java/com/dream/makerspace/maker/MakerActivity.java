/*
 * Shows a tabbed pager of fragments for makers together with a full-screen filter popup. On
 * creation it sets up the top bar, builds the pager's TabAdapter from three filter strings, and
 * starts a background task that posts request code C041 three times (USERCLASS "1", "2" and "3")
 * to load the city, specialty and direction option lists. When the task finishes on the UI thread,
 * the popup and its three grids are built, and only then does the top bar's right button open it.
 * City and direction taps store the chosen ListID in SAddress or SLing. Confirm rebuilds the pager
 * from the current strings, and clear resets the strings and the grid highlights.
 */
package com.dream.makerspace.maker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.CreaterCityAdapter;
import com.dream.makerspace.adapter.CreaterClassifyAdapter;
import com.dream.makerspace.adapter.CreaterSpecialtyAdapter;
import com.dream.makerspace.adapter.OtherAdapter;
import com.dream.makerspace.bean.CreaterSelectType;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.views.OtherGridView;
import com.dream.makerspace.views.TopBar;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakerActivity extends FragmentActivity implements OnClickListener, OnItemClickListener{
	private ViewPager makerViewPager;
	private TabPageIndicator mTabPageIndicator;
	private TabAdapter mAdapter;
	private List<Fragment> mFragments;
	Context mContext = this;
	LayoutInflater inflater = null;
	private PopupWindow popupWindow;
	private TopBar mTopbar;
	//存放数据临时变量
	private ArrayList<CreaterSelectType> tempType = new ArrayList<CreaterSelectType>();
	private ArrayList<CreaterSelectType> cityType = new ArrayList<CreaterSelectType>();
	private ArrayList<CreaterSelectType> specialtyType = new ArrayList<CreaterSelectType>();
	private ArrayList<CreaterSelectType> classifyType = new ArrayList<CreaterSelectType>();
	//多选框
	private boolean[] isChice;
	private boolean[] isChice2;
	
	//传递的值
	public  static String SDui = "";
	private String SLing ="";	//对应ListID字段
	private Handler mHandler;
	String SAddress = "";

	CreaterCityAdapter cityAdapter;
	CreaterSpecialtyAdapter specialtyAdapter;
	CreaterClassifyAdapter classifyAdapter;
	OtherAdapter otherAdapter;
	private LinearLayout ll_selector_bg;
	private TextView  createrSelectCancel, createrSelectConfirm, createrSelectClear;
	private OtherGridView cityGridView, specialtyGridView, classifyGridView;
	/**
	 * Set at the end of initPopWindow; popupWindow is null until then, so the right button must
	 * check this first.
	 */
	private boolean initpopfinish = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maker_activity);

		initTopBar();
		initView();
		initEvents();

	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("创业者");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.select_new));
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
			@Override
			public void rightClick() {
				// Taps made before the option lists have loaded are ignored.
				if(initpopfinish){
					showPopupWindow(mTopbar);
				}				
			}

			@Override
			public void leftClick() {
				finish();
			}
		});

		mTopbar.setButtonVisable(0,true);
		mTopbar.setButtonVisable(1,true);
	}
	private void initView() {
		makerViewPager = (ViewPager) this.findViewById(R.id.maker_viewpager);
		mTabPageIndicator = (TabPageIndicator) this.findViewById(R.id.indicator);
		
		// SLing and SAddress are empty on first build, while SDui may still hold a value left by
		// an earlier instance.
		mAdapter = new TabAdapter(getSupportFragmentManager(), SLing,SDui,SAddress);
		makerViewPager.setAdapter(mAdapter);
		mTabPageIndicator.setViewPager(makerViewPager, 0);
		// The three network requests run on the task's background thread; the popup is built
		// afterwards in onPostExecute.
		new GetItemDataTask().execute();
	}

	private void initEvents() {
		
	}
	public void setHandler(Handler handler)
	{
		this.mHandler = handler;
	}
	
	private void initPopWindow() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popView = inflater.inflate(R.layout.creater_selector_pop_window,null);

		// Fills the screen in both directions, so ll_selector_bg acts as the backdrop whose tap
		// dismisses it.
		popupWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));

		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		popupWindow.update();
		
		ll_selector_bg =(LinearLayout) popView.findViewById(R.id.ll_selector_bg);
		createrSelectCancel = (TextView) popView.findViewById(R.id.creater_select_cancel);
		createrSelectConfirm = (TextView) popView.findViewById(R.id.creater_select_confirm);
		cityGridView = (OtherGridView) popView.findViewById(R.id.cityGridView);
		specialtyGridView= (OtherGridView) popView.findViewById(R.id.specialtyGridView);
		classifyGridView = (OtherGridView) popView.findViewById(R.id.classifyGridView);
		createrSelectClear = (TextView) popView.findViewById(R.id.creater_select_clear);
		// Each adapter gets a copy in the same order, so a grid position still indexes the source
		// list directly, as the click listeners rely on.
		if(cityType.size()>0){
			ArrayList<CreaterSelectType> tempPopCity = new ArrayList<CreaterSelectType>();
			for (int i= 0;i<cityType.size();i++) {
				tempPopCity.add(cityType.get(i));
			}
			cityAdapter = new CreaterCityAdapter(this, tempPopCity);
			cityGridView.setAdapter(cityAdapter);				//城市

		}

		if(specialtyType.size()>0){
			ArrayList<CreaterSelectType> tempPopSpecialty = new ArrayList<CreaterSelectType>();
			for (int i= 0;i<specialtyType.size();i++) {
				tempPopSpecialty.add(specialtyType.get(i));
			}
			isChice = new boolean[tempPopSpecialty.size()];
			specialtyAdapter = new CreaterSpecialtyAdapter(this, tempPopSpecialty, isChice);
			specialtyGridView.setAdapter(specialtyAdapter);		//专业
			

		}

		if(classifyType.size()>0){
			ArrayList<CreaterSelectType> tempPopClassify = new ArrayList<CreaterSelectType>();
			for (int i = 0;i<classifyType.size();i++) {
				tempPopClassify.add(classifyType.get(i));
			}
			isChice2 = new boolean[tempPopClassify.size()];
			classifyAdapter = new CreaterClassifyAdapter(this, tempPopClassify, isChice2);
			classifyGridView.setAdapter(classifyAdapter);		//领域方向
		}

		ll_selector_bg.setOnClickListener(this);

		createrSelectCancel.setOnClickListener(this);
		createrSelectConfirm.setOnClickListener(this);
		createrSelectClear.setOnClickListener(this);
		cityGridView.setOnItemClickListener(new CityItemClickListener());
		specialtyGridView.setOnItemClickListener(new SpecialtyItemClickListener());
		classifyGridView.setOnItemClickListener(new ClassifyItemClickListener());
		// Built only once the lists are fetched; a category whose list came back empty keeps a
		// grid with no adapter.
		initpopfinish = true;

	}

	/**
	 * 显示pop
	 * @param parent
	 */
	private void  showPopupWindow(View parent){
		
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		// Anchored at the top right with zero offsets, so the on-screen position read above does
		// not move it.
		popupWindow.showAtLocation(parent,Gravity.RIGHT|Gravity.TOP, 0, 0);
		// Focus and outside-touch flags are set after showing, and the update() call that follows
		// applies them to the visible window.
		popupWindow.setFocusable(true);  
		popupWindow.setOutsideTouchable(true);  // 设置允许在外点击消失  
		popupWindow.update();
		popupWindow.isShowing();
		
	}
	
	/**
	 * 获取筛选条件获取要求
	 */
	public   List   getItemData(String userclass){
		JSONObject   json  =  new  JSONObject();  
		try {
			// The request body is a JSON object with the device IMEI and the requested category
			// number.
			json.put("USERIMEI", MainActivity.PhoneIMEI);
		    json.put("USERCLASS", userclass);
		    
		} catch (JSONException e1) {
			e1.printStackTrace();
		} 
		String data_params = json.toString();
		String    code_params = "C041";
		String myData = ConnectUtils.Post_Myparams(data_params,code_params);
		if(myData != null){
			try{
				JSONObject jData = new JSONObject(myData);
			    int Recode = jData.getInt("Recode");
			    // Only Recode 1 is parsed; each entry must carry ListID, ListName, ListNum and
			    // IS_BIAO as strings.
			    if(Recode == 1){
			    	JSONArray jsList = jData.getJSONArray("List");
			    	tempType = new ArrayList<CreaterSelectType>();
			    	CreaterSelectType classify;
			    	for(int i = 0; i<jsList.length();i++ ){
			    		classify = new CreaterSelectType();
			    		JSONObject jb = jsList.getJSONObject(i);
			    		classify.setListid(jb.getString("ListID"));
			    		classify.setListname(jb.getString("ListName"));
			    		classify.setListnum(jb.getString("ListNum"));
			    		classify.setIs_biao(jb.getString("IS_BIAO"));
			    		tempType.add(classify);
			    	}
			    }
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tempType;
		
	}

	public void sendSelectMsg(){
		// Detaching first makes the pager drop the old adapter before the new one, built with the
		// current filter strings, is attached.
		makerViewPager.setAdapter(null);
		mAdapter = new TabAdapter(getSupportFragmentManager(), SLing,SDui,SAddress);
		makerViewPager.setAdapter(mAdapter);
		// Re-binding the indicator redraws its tabs and selects tab 0.
		mTabPageIndicator.setViewPager(makerViewPager, 0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_selector_bg:
			popupWindow.dismiss();
			break;
		case R.id.creater_select_cancel:			//取消
			popupWindow.dismiss();
			break;
		case R.id.creater_select_confirm:			//确定
			sendSelectMsg();
			popupWindow.dismiss();
			break;
			
		case R.id.creater_select_clear:			//清除
			// Clearing only resets state and leaves the popup open; the emptied filters reach the
			// pager only when confirm runs sendSelectMsg.
			SLing = "";
			SDui = "";
			SAddress ="";
			if(cityAdapter != null){
				// -1 matches no grid position, so no city stays highlighted after the redraw.
				cityAdapter.setSeclection(-1);
				cityAdapter.notifyDataSetChanged();
			}
			if(specialtyAdapter != null){
				specialtyAdapter.setInVisible();
			}
			if(classifyAdapter != null){
				classifyAdapter.setSeclection(-1);
				classifyAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	//城市点击监听
	class CityItemClickListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only one city is kept; a later tap overwrites SAddress.
			SAddress = cityType.get(position).getListid();
			cityAdapter.setSeclection(position);
			cityAdapter.notifyDataSetChanged();
		}

	}

	//专业点击监听
	class SpecialtyItemClickListener implements   OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Changes only the adapter's highlight; no filter string is written here.
			specialtyAdapter.setSeclection(position);
			specialtyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 创业方向点击监听
	 *
	 */
	class ClassifyItemClickListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.v("position", position+"");
			// Like the city grid, this keeps a single direction ID, and a new tap replaces it.
			SLing = classifyType.get(position).getListid();
			classifyAdapter.setSeclection(position);
			classifyAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * The grids use their own listener classes, so this activity-level handler has nothing to do.
	 */
	@Override 
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	class GetItemDataTask extends AsyncTask<Integer, Integer, Integer>{
		@Override
		protected Integer doInBackground(Integer... params) {
			//城市
			cityType = (ArrayList<CreaterSelectType>) getItemData("1");
			//专业
			specialtyType = (ArrayList<CreaterSelectType>) getItemData("2");
			//领域方向
			classifyType = (ArrayList<CreaterSelectType>) getItemData("3");
			return null;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so the popup views can be inflated and bound here.
			initPopWindow();
		}


	}

}
