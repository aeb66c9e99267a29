package com.dream.makerspace.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 盖在内容上的提示层：加载中 / 加载失败 / 暂无数据。点击（加载中除外）交给 setOnLayoutClickListener 的监听重试。
 */
public class EmptyLayout extends LinearLayout {

	public static final int NETWORK_ERROR = 1;
	public static final int NETWORK_LOADING = 2;
	public static final int NODATA = 3;
	public static final int HIDE_LAYOUT = 4;

	private ProgressBar progressBar;
	private TextView tipText;
	private int errorType = NETWORK_LOADING;
	private OnClickListener listener;

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.WHITE);
		progressBar = new ProgressBar(context);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tipText = new TextView(context);
		tipText.setTextColor(Color.GRAY);
		tipText.setTextSize(16);
		tipText.setPadding(0, 20, 0, 0);
		addView(tipText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setErrorType(NETWORK_LOADING);
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (errorType != NETWORK_LOADING && listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	/**
	 * 1 加载失败，2 加载中，4 隐藏，其余（3、5、6）暂无数据。
	 */
	public void setErrorType(int type) {
		errorType = type;
		setVisibility(type == HIDE_LAYOUT ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(type == NETWORK_LOADING ? View.VISIBLE : View.GONE);
		if (type == NETWORK_LOADING) {
			tipText.setText("加载中...");
		} else if (type == NETWORK_ERROR) {
			tipText.setText("加载失败，点击重试");
		} else {
			tipText.setText("暂无数据");
		}
	}

	public void dismiss() {
		setErrorType(HIDE_LAYOUT);
	}

	public void setOnLayoutClickListener(OnClickListener l) {
		listener = l;
	}
}
