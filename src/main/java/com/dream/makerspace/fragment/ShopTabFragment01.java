package com.dream.makerspace.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dream.makerspace.R;
import com.dream.makerspace.utils.ScreenUtil;

/**
 * Shows the HTML in content inside a WebView. content is set by the one-argument constructor,
 * which keeps it as a fragment argument too, so onCreate gives it back when the system recreates
 * the fragment.
 */
@SuppressLint("ValidFragment")
public class ShopTabFragment01 extends Fragment {

	private String content;
	private WebView webView;
	int screenWidth, screenHeigt, webViewHeight;
	int height = 480;

	public ShopTabFragment01() {
	}

	public ShopTabFragment01(String content) {
		this.content = content;
		Bundle args = new Bundle();
		args.putString("content", content);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			content = getArguments().getString("content");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab01, container, false);

		webView = (WebView) view.findViewById(R.id.webView);

		screenHeigt = ScreenUtil.getScreenSize(getActivity()).heightPixels;

		// 1920-pixel screens get a 500px minimum; every other height, 1280 included, keeps 480.
		if(screenHeigt==1920){
			height = 500;
		}
		if(screenHeigt==1280){
			height = 480;
		}
		String minheight = "<style>div {min-height:"+height+"px}</style>";
		// Loading with a base URL passes the content as-is, so a '#' or '%' in it is kept.
		webView.loadDataWithBaseURL(null, "<html><head>"+minheight+"</head><body><div>" + content + "</div></body></html>",
				"text/html", "UTF-8", null);
		Log.i("sdfsdfsdf", "<html><head>"+minheight+"</head><body><div>" + content + "</div></body></html>");
		// Read 500 ms later, after layout, when getHeight no longer returns 0. The cast throws
		// unless the parent is a LinearLayout.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
				webViewHeight = webView.getHeight();

				Log.v("webViewHeight2", webViewHeight + "");

			}
		}, 500);

		return view;
	}

}
