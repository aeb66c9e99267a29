/*
 * Shows one shop's products in a list and collects an order to submit. onCreate reads the shop id
 * from the launching intent and starts MygetShopDetailTask, which fetches the products off the
 * main thread and fills the ListView. Tapping a row copies that product's fields into activity
 * fields; initPopWindow then reads those fields to build a centred detail popup. A handler placed
 * on CommodityListViewAdapter receives the running totals as a Bundle, and the confirm button
 * forwards that Bundle to SubmitOrderActivity. A successful submission closes this screen with
 * RESULT_OK.
 */
package com.dream.makerspace.shops;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.dream.makerspace.adapter.CommodityListViewAdapter;
import com.dream.makerspace.domain.OrderItemBean;
import com.dream.makerspace.personal.LoginActivity;
import com.dream.makerspace.utils.GetShopInformationUtil;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *@className：CommodityListActivity
 *@Description：商铺总产品
 */
public class CommodityListActivity extends Activity implements OnClickListener {

	LayoutInflater inflater = null;
	private List<Map<String, Object>> proList;
	/**
	 * proList, datalist1 and datalist2 are not read or written anywhere below except proList's
	 * creation in onCreate.
	 */
	List<Map<String, Object>> datalist1;
	List<Map<String, Object>> datalist2;
	private PopupWindow popupWindow;
	private TextView totalquantity,totalprice,confirmorder;
	private ListView commodityListView;
	private List<OrderItemBean> orderlist;
	Context mContext = this;
	private TopBar mTopbar;
	DisplayImageOptions options;

	private TextView commodity_name,commodity_desc1,commodity_desc2;
	private ImageView div_commodity_desc2;
	private TextView commodity_price_shi,commodity_price_yu,commodity_stock;
	private WebView commodity_content;
	private ImageView commodity_img;
	/**
	 * Product detail fields written by the list's item click and read by initPopWindow, so they
	 * always hold the most recently tapped row.
	 */
	private String commodityname,commoditydesc1,commoditydesc2;
	private double commodityprice_shi,commodityprice_yu;
	private int commoditystock;
	private String commoditydanwei,commodityclass,commoditycontent,commodityaddtime,imgurl;
	String shopid;
	String discountDesc;
	/**
	 * Count of chosen products taken from the last message with what 31; it stays 0 until one
	 * arrives, which keeps confirm from forwarding a null orderbundle.
	 */
	int productnumber = 0;
	/**
	 * Despite the name, this holds the total price string from the adapter's Bundle.
	 */
	String quantity;
	Bundle orderbundle;
	Bundle bundle;

	SharedPreferenceUtil mSharedPreferenceUtil;//存储数据的工具
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commoditylist_activity);
		mSharedPreferenceUtil=new SharedPreferenceUtil(CommodityListActivity.this, "userInfo"); //数据存储对象
		// The launching intent must carry extras with "shopid"; getExtras returns null otherwise
		// and the next line would fail.
		bundle=this.getIntent().getExtras();
		shopid=bundle.getString("shopid");
		discountDesc = bundle.getString("discountDesc");  //商铺优惠
		proList=new ArrayList<Map<String,Object>>();
		//定义异步加载图片选项
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		// prepareView must run before initEvents, because initEvents attaches the listener to
		// confirmorder, which prepareView looks up.
		initTopBar();
		prepareView();		
		initEvents();
		new MygetShopDetailTask().execute(new Integer[0]);

		
		// The handler is stored in a static field on the adapter class, so it is replaced each
		// time this activity is created.
		CommodityListViewAdapter.totalHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
                switch (msg.what) {
				  // A message with what 31 carries the whole order Bundle; it is kept as
				  // orderbundle and later passed unchanged to SubmitOrderActivity. For example, a
				  // totalprice of "12.5" shows as "￥12.5".
				  case 31:
					   orderbundle=msg.getData();
					   shopid=orderbundle.getString("shopid");
					   quantity=orderbundle.getString("totalprice");
					   productnumber=orderbundle.getInt("productnumber");
						String jsonarray = orderbundle.getString("jsonarray");
					   totalprice.setText("￥"+quantity);
						break;
				  default:break;
				}
			}
			
		};
	}
	public void onResume() {  
		super.onResume();
		//统计时长
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("CommodityListActivity");
	}
	public void onPause() {
		super.onPause();
		//统计时长
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("CommodityListActivity");
	}
	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("店铺产品");
		mTopbar.setRightBackground(mContext.getResources().getDrawable(
				R.drawable.invitation_confirm));
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {
				
			}

			@Override
			public void leftClick() {
				finish();
			}
		});
		// Index 0 is the left button, which finishes the activity; index 1 is hidden, so the empty
		// rightClick is never reachable from the bar.
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);

	}
	
	private void prepareView() {
		commodityListView = (ListView) findViewById(R.id.commoditylist_listview);
		totalquantity = (TextView) findViewById(R.id.total_quantity);
		totalprice = (TextView) findViewById(R.id.total_price);
		confirmorder = (TextView) findViewById(R.id.confirm_order);
	}
	
	private void  initEvents(){
		confirmorder.setOnClickListener(this);
	}
	
	/**
	 * Builds a new popup on each call from the detail fields, so it must run after those fields
	 * are set and before showPopupWindow.
	 */
	private void initPopWindow(){
		
		// 初始化LayoutInflater
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        //根据布局文件生成View对象
        View popView = inflater.inflate(R.layout.commodity_detail_pop_window, null);
        popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A background drawable is set so the popup can be dismissed by an outside touch; full
        // transparency keeps the layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000)); 
        popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
        popupWindow.update();
        
        commodity_name = (TextView) popView.findViewById(R.id.commodity_name);
        commodity_desc1 = (TextView) popView.findViewById(R.id.commodity_desc1);
        commodity_desc2 = (TextView) popView.findViewById(R.id.commodity_desc2);
        div_commodity_desc2 = (ImageView) popView.findViewById(R.id.div_commodity_desc2);
        commodity_price_shi = (TextView) popView.findViewById(R.id.commodity_price_shi);
        commodity_price_yu = (TextView) popView.findViewById(R.id.commodity_price_yu);
        commodity_stock = (TextView) popView.findViewById(R.id.commodity_stock);
        commodity_content = (WebView) popView.findViewById(R.id.commodity_content);
        commodity_img = (ImageView) popView.findViewById(R.id.commodity_img);
        
        commodity_name.setText(commodityname);
        commodity_desc1.setText(commoditydesc1);
        // An empty or null second description hides both its text and the divider image above it,
        // so no stray divider is left.
        if(commoditydesc2!=null&&commoditydesc2.length()>0){
        	commodity_desc2.setText(commoditydesc2);
        }
        else{
        	commodity_desc2.setVisibility(View.GONE);
        	div_commodity_desc2.setVisibility(View.GONE);
        }
        commodity_price_yu.setText("¥"+commodityprice_yu);
        commodity_price_shi.setText("¥"+commodityprice_shi);
        // The price in commodityprice_shi is drawn struck through, beside commodityprice_yu.
        commodity_price_shi.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
        // A stock of -1 is shown as unlimited (不限); any other value is printed as a number, so 0
        // shows as "库存： 0".
        if(commoditystock==-1)
            commodity_stock.setText("库存： 不限");
        else
        	commodity_stock.setText("库存： "+commoditystock);
        // Loading with a base URL passes the detail text as-is, so percent and hash characters
        // are kept, and the UTF-8 encoding makes non-ASCII detail text render correctly.
        commodity_content.loadDataWithBaseURL(null, "<html><body>"
			+commoditycontent
			+"</body></html>", "text/html", "UTF-8", null); //加载商品详情内容
        
        ImageLoader.getInstance().displayImage(imgurl, commodity_img, options);
	}
	
	/**
     * 显示popupWindow
     * @param parent
     */
    private void showPopupWindow(View parent) {
    	// 居中显示popupwindow，并调暗背景
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
			// Dims the activity window to 40% opacity behind the popup; the dismiss listener below
			// restores it to 1, however the popup is closed.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			// Focus and outside touch are set after showAtLocation, so the update() call is what
			// applies them to the popup already on screen.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
			popupWindow.isShowing();
			popupWindow.setOnDismissListener(new OnDismissListener() {
	            @Override
                public void onDismiss() {
                   WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
					}
	      });  
	}
    
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.confirm_order:
			    // Users who are not logged in go to LoginActivity and no order is started; they
			    // must tap confirm again on return.
			    if(mSharedPreferenceUtil.getIsLogin()) {
					if(productnumber>0){
						// The button is disabled for 5000 ms after launching, so a quick second
						// tap cannot start a second submission screen.
						confirmorder.setClickable(false);
						intent.setClass(CommodityListActivity.this,SubmitOrderActivity.class);
						intent.putExtras(orderbundle);
						intent.putExtra("discountDesc", discountDesc);
						// Request code 60 is the one onActivityResult checks.
						startActivityForResult(intent, 60);
						new Handler().postDelayed(new Runnable(){    
						    public void run() {    
						    	confirmorder.setClickable(true);
						    }    
						 }, 5000); 
					}
					else Toast.makeText(CommodityListActivity.this, "您未选购商品", Toast.LENGTH_SHORT).show();
			   }else{
				   intent.setClass(CommodityListActivity.this, LoginActivity.class);
					startActivity(intent);
			   }
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful submission (code 60 and RESULT_OK) passes RESULT_OK to this activity's
		// caller and closes it; cancelling leaves this screen open with its totals.
		if (requestCode == 60 && resultCode == Activity.RESULT_OK) {
			//订单提交成功，返回结果并关闭当前页面
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	class MygetShopDetailTask extends AsyncTask<Integer, Integer, Integer> {
		private ProgressDialog loadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			loadingDialog = ProgressDialog.show(CommodityListActivity.this,
					"提示", "正在努力加载数据！");
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			// The counter i only goes through publishProgress; no onProgressUpdate is defined, so
			// the progress values have no visible effect.
			int i = 1;
			publishProgress(i);
			orderlist = new ArrayList<OrderItemBean>();
			// The fetch runs off the main thread; orderlist is read only after it in
			// onPostExecute.
			orderlist = GetShopInformationUtil.getShopInformationData(shopid,"1");
			i++;
			publishProgress(i);
			return i;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			// The dialog is dismissed before the list is checked, so it closes even when no
			// products come back.
			loadingDialog.dismiss();
			Log.v("onPostExecute", "onPostExecute");
			CommodityListViewAdapter adapter;
			// An empty product list leaves the ListView with no adapter and no click listener.
			if (!orderlist.isEmpty()) {
				if(orderlist.size() > 0){
					adapter = new CommodityListViewAdapter(CommodityListActivity.this,orderlist);
					commodityListView.setAdapter(adapter);
					commodityListView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							// Each field is taken from the tapped row's bean and trimmed, then
							// initPopWindow and showPopupWindow run in that order, which matches
							// the order they need.
							commodityname = orderlist.get(position)
									.getCommodityname().toString().trim();
							commoditydesc1 = orderlist.get(position)
									.getCommoditydesc1().toString().trim();
							commoditydesc2 = orderlist.get(position)
									.getCommoditydesc2().toString().trim();
							commodityprice_shi = orderlist.get(position)
									.getCommodityprice_shi();
							commodityprice_yu = orderlist.get(position)
									.getCommodityprice_yu();
							commoditystock = orderlist.get(position)
									.getCommoditystock();
							commoditydanwei = orderlist.get(position)
									.getCommoditydanwei().toString().trim();
							commodityclass = orderlist.get(position)
									.getCommodityclass().toString().trim();
							commoditycontent = orderlist.get(position)
									.getCommoditycontent().toString().trim();
							commodityaddtime = orderlist.get(position)
									.getCommodityaddtime().toString().trim();
							imgurl = orderlist.get(position).getImgurl()
									.toString().trim();
							initPopWindow();
							showPopupWindow(view);
							
							
						}
					});
				}
			}
		}
	}

}
