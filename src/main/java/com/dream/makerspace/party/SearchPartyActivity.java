/*
 * A single search box that either returns its text to the caller or starts the search result
 * screen itself. In both cases the trimmed text travels as "searchcontent", and the box closes
 * after the search tap.
 */
package com.dream.makerspace.party;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dream.makerspace.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 活动搜索框。由需要结果的页面打开时（活动圈、课程通知，请求码141）把输入的文字以 "searchcontent"
 * 交回；否则打开活动搜索结果页 SearchResultActivity。
 */
public class SearchPartyActivity extends Activity implements View.OnClickListener {

	private EditText et_search_party;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_party_activity);
		et_search_party = (EditText) findViewById(R.id.et_search_party);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.tv_search_party).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("SearchPartyActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("SearchPartyActivity");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_search_party:
			Intent intent = new Intent();
			// The text is trimmed and may be empty. Nothing stops an empty search from being sent.
			intent.putExtra("searchcontent", et_search_party.getText().toString().trim());
			// getCallingActivity is non-null only when this screen was started with
			// startActivityForResult. That is how the caller's kind is told apart.
			if (getCallingActivity() != null) {
				setResult(RESULT_OK, intent);
			} else {
				intent.setClass(this, SearchResultActivity.class);
				startActivity(intent);
			}
			// The box closes on both paths. When a result is returned, this is what delivers it to
			// the caller.
			finish();
			break;
		}
	}
}
