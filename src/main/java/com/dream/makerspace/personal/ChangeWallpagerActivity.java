/*
 * Shows a grid of wallpaper thumbnails taken from the shared BaseApplication and lets the user
 * pick one. Tapping a thumbnail stores its index both in BaseApplication.mWallpagerPosition and in
 * the "wallpagerPosition" preferences, then closes the screen. The screen width is measured in
 * onCreate before the adapter exists, because the adapter uses it to size each cell. Picking, the
 * back button and the back key all finish with RESULT_OK, so the caller cannot tell a pick from a
 * plain exit.
 */
package com.dream.makerspace.personal;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dream.makerspace.R;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.base.BaseApplication;
import com.dream.makerspace.utils.SharedPreferenceUtil;

/**
 * 换壁纸
 */
public class ChangeWallpagerActivity extends BaseActivity {
	private LinearLayout llBack;
	private GridView mDisplay;
	private WallpagerAdapter mAdapter;
	Context mContext = this;

	/**
	 * Read once in onCreate; only the width is used, for both cell dimensions.
	 */
	protected int mScreenWidth;
	protected int mScreenHeight;
	BaseApplication myApplication;

	SharedPreferenceUtil mPreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changewallpageractivity);
		myApplication = (BaseApplication) ChangeWallpagerActivity.this.getApplication();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The chosen index is stored in this preference file as a string through setId.
		mPreferenceUtil = new SharedPreferenceUtil(mContext, "wallpagerPosition");
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
		// initView must run first, since initEvent and init use the views it looks up.
		initView();
		initEvent();
		init();
	}

	private void initView() {
		llBack = (LinearLayout) findViewById(R.id.person_info_back_ll);
		mDisplay = (GridView) findViewById(R.id.changewallpager_display);
	}

	private void initEvent() {
		llBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangeWallpagerActivity.this.setResult(RESULT_OK);
				finish();
			}
		});
	}

	private void init() {
		mAdapter = new WallpagerAdapter();
		mDisplay.setAdapter(mAdapter);
	}

	private class WallpagerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count comes from the names array, while each image comes from
			// getTitleWallpager(position), so both must have the same length.
			return myApplication.mTitleWallpagersName.length;
		}

		@Override
		public Object getItem(int position) {
			return myApplication.mTitleWallpagersName[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ImageButton wallpager;
			if (convertView == null) {
				wallpager = new ImageButton(ChangeWallpagerActivity.this);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
				// Example: a 1080-pixel-wide screen gives a cell 527 pixels wide ((1080 - 25) / 2)
				// and 267 pixels high ((1080 - 10) / 4), with integer division dropping the
				// halves.
				params.width = (mScreenWidth - 25) / 2;
				params.height = (mScreenWidth - 10) / 4;
				wallpager.setLayoutParams(params);
			} else {
				// A recycled button keeps the layout params it was given when it was created.
				wallpager = (ImageButton) convertView;
			}
			// A new drawable is built on every bind, so a recycled button shows the image for its
			// new position.
			BitmapDrawable drawable = new BitmapDrawable(myApplication.getTitleWallpager(position));
			wallpager.setBackgroundDrawable(drawable);
			// The listener is set again on every bind so the captured position matches the cell
			// being shown.
			wallpager.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myApplication.mWallpagerPosition = position;
					mPreferenceUtil.setId(position + "");
					notifyDataSetChanged();
					ChangeWallpagerActivity.this.setResult(RESULT_OK);
					finish();
				}
			});
			return wallpager;
		}

	}
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}
}
