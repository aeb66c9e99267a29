/*
 * Shows a link in an in-app WebView. onCreate reads the link and title from the launching intent's
 * extras, sets up the top bar, configures the WebView and loads the link. onResume and onPause
 * report the start and end of the page to MobclickAgent under one page name.
 */
package com.dream.makerspace.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.dream.makerspace.utils.StringUtils;
import com.dream.makerspace.views.TopBar;
import com.dream.makerspace.views.TopBar.topbarClickListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 内置浏览器：显示没有对应页面的链接（UIHelper.showActivity 的兜底，扫码结果也走这里）。
 * extras: "UrlInfo" 链接, "name" 标题（为空时显示链接本身）。
 */
public class ScanWebViewActivity extends Activity {

	private TopBar mTopbar;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_webview);
		Bundle bundle = getIntent().getExtras();
		// Without extras both values are empty strings, so the title and load checks below see an
		// empty link. With extras, a missing key makes getString return null instead.
		String name = bundle == null ? "" : bundle.getString("name");
		String urlInfo = bundle == null ? "" : bundle.getString("UrlInfo");

		mTopbar = (TopBar) findViewById(R.id.topBar);
		// The title falls back to the link text; for example, an empty name shows the link itself
		// as the title.
		mTopbar.setTitleText(StringUtils.isEmpty(name) ? urlInfo : name);
		// Button 0 is shown and button 1 hidden. leftClick closes the screen and rightClick does
		// nothing.
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
		mTopbar.setOnTopbarClickListener(new topbarClickListener() {
			@Override
			public void leftClick() {
				finish();
			}

			@Override
			public void rightClick() {
			}
		});

		mWebView = (WebView) findViewById(R.id.scan_webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// A wide viewport plus overview mode lays pages out at their declared width and zooms out
		// to fit the screen.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Every reported load error only shows a toast; the WebView keeps whatever it
				// already displays.
				Toast.makeText(ScanWebViewActivity.this, "网页加载出错啦！！", Toast.LENGTH_SHORT).show();
			}
		});
		// An empty link leaves the WebView blank instead of calling loadUrl with nothing.
		if (!StringUtils.isEmpty(urlInfo)) {
			mWebView.loadUrl(urlInfo);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The name must match the one given to onPageEnd in onPause so the two calls pair up.
		MobclickAgent.onPageStart("ScanWebViewActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("ScanWebViewActivity");
	}
}
