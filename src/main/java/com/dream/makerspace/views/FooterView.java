package com.dream.makerspace.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的加载更多提示。
 */
public class FooterView extends LinearLayout {

	public static final int STATUS_LOADING = 1;

	private ProgressBar progressBar;
	private TextView textView;

	public FooterView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setPadding(0, 20, 0, 20);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(progressBar);
		textView = new TextView(context);
		textView.setTextColor(Color.GRAY);
		textView.setPadding(16, 0, 0, 0);
		addView(textView);
		setStatus(STATUS_LOADING);
	}

	/**
	 * 1 正在加载，其余为已全部加载。
	 */
	public void setStatus(int status) {
		boolean loading = status == STATUS_LOADING;
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		textView.setText(loading ? "加载中..." : "已全部加载");
	}
}
