/*
 * Shows the web page named by the "UrlInfo" extra inside a WebView, with the "name" extra as the
 * title. prepareView configures the view with JavaScript, zoom, a wide viewport, DOM storage and
 * file access, and installs a client that keeps link navigation inside the view and shows a toast
 * on load errors. onResume and onPause report page start and end to MobclickAgent.
 */
package com.dream.makerspace.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.umeng.analytics.MobclickAgent;

public class BannerDetailActivity extends Activity implements View.OnClickListener {
	private WebView BannerDetailWebView;   
	String name;
	Bundle bundle;
	String UrlInfo;
	 private TextView search_result_name;
	 private LinearLayout ll_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bannerdetail_activity);
		
		// Must run before loadUrl below, because it assigns BannerDetailWebView and applies the
		// settings and client that the first load uses.
		prepareView();
		initEvents();
		
		bundle = getIntent().getExtras();  
		name=bundle.getString("name");
		UrlInfo=bundle.getString("UrlInfo");		
		// Only an empty string skips loading, which leaves the view blank.
		if(!"".equals(UrlInfo)){
			BannerDetailWebView.loadUrl(UrlInfo); //加载webView控件
		}
		
		 // Runs after the extras are read because it shows name as the title.
		 initTopBar();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("BannerDetailActivity");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("BannerDetailActivity");
	}
	private void initTopBar(){
		ll_back=(LinearLayout) findViewById(R.id.ll_back);		
		ll_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});	
		search_result_name=(TextView) findViewById(R.id.search_result_name);		
		search_result_name.setText(name);
	}

	private void prepareView() {
		BannerDetailWebView = (WebView)findViewById(R.id.bannerdetail_webView); 	     
		BannerDetailWebView.getSettings().setJavaScriptEnabled(true); 
		BannerDetailWebView.getSettings().setSupportZoom(true);  
		BannerDetailWebView.getSettings().setBuiltInZoomControls(true); 
		// Together with overview mode, this lays the page out at its full width and zooms it out
		// to fit the screen.
		BannerDetailWebView.getSettings().setUseWideViewPort(true);
		BannerDetailWebView.getSettings().setLoadWithOverviewMode(true);
		BannerDetailWebView.getSettings().setDomStorageEnabled(true);
		BannerDetailWebView.getSettings().setAllowFileAccess(true);//设置可以访问文件      
		BannerDetailWebView.getSettings().setSavePassword(false);
		BannerDetailWebView.getSettings().setSaveFormData(true);
		// 0 is View.SCROLLBARS_INSIDE_OVERLAY.
		BannerDetailWebView.setScrollBarStyle(0);
		BannerDetailWebView.setWebViewClient(new BannerWebViewClient());
		
	}
	private class BannerWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {  
			// Loading the URL into the same view, rather than handing it to another app, keeps
			// every followed link inside this screen.
			view.loadUrl(url);          
			return false;      
			}     
		
		@Override
		 public void onReceivedError(WebView view, int errorCode,
		     String description, String failingUrl) {
		    // Called once for each failed load, so several failures give several toasts.
		    Toast.makeText(BannerDetailActivity.this, "网页加载出错啦！！", Toast.LENGTH_SHORT).show();
		  }
	}
	private void initEvents() {
	}
	@Override
	public void onClick(View v) {
		// Only a default branch exists, so any click routed here does nothing.
		switch (v.getId()) {
	
		default:
			break;
		}
		
	}

}
