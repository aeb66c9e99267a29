/*
 * Fragment that shows shop detail markup in a WebView. The string passed as "url" is put inside
 * the page body as HTML, and a style scales every image to 95% of the page width. The content
 * container gets a minimum height worked out from the screen height, a fixed 950 dp cut and the
 * status bar height.
 */
package com.dream.makerspace.shops;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dream.makerspace.R;
import com.dream.makerspace.utils.TDevice;

/**
 * 门店详情fragment
 */
@SuppressLint("ValidFragment")
public class ShopNewDetailInfoActivity extends Fragment{
	
	private WebView webView;  
	private int screenHeigt;
	private int height =480;    //默认的高度
	private String url;
	
	public ShopNewDetailInfoActivity(){
		
	}
	/**
	 * Saving the string in the arguments lets the system rebuild the fragment through the
	 * no-argument constructor, with onCreate reading it back.
	 */
	public ShopNewDetailInfoActivity(String url){
		this.url = url;
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			url = getArguments().getString("url");
		}
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_new_detail_fragment_info, null);
		RelativeLayout ll_content = (RelativeLayout)view.findViewById(R.id.ll_content);
		 webView = (WebView)view.findViewById(R.id.wb_sndfi_info);
		 
		 // The value is inserted as body markup, not loaded as an address, so it must be HTML
		 // text; the null base URL leaves relative links unresolved.
		 webView.loadDataWithBaseURL(null, "<html><head><style>img{width:95%;}</style></head><body>"+url+"</body></html>", "text/html", "UTF-8", null);
		 
		float h_screen = TDevice.getScreenHeight();  //获取手机高度
		float h_cut = TDevice.dpToPixel(950);       //裁剪掉的高度
		int statusbarHeight = TDevice.getStatusBarHeight(); //状态栏高度
		// For example, a 1920 px screen, a 950 px cut (density 1) and a 50 px status bar give 1920
		// - 950 - 50 = 920 px.
		int set_h = (int)(h_screen-h_cut-statusbarHeight);
		ll_content.setMinimumHeight(set_h);
		return view;
	}
}
