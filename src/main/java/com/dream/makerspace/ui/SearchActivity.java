/*
 * Collects a keyword and hands it on, deciding at click time whether to return a result or launch
 * a screen. gotoType is read once in onCreate, with 191 as the default. It drives both the hint
 * and, when launching, which result screen opens.
 */
package com.dream.makerspace.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 搜索框：按gotoType把关键字交给结果页，191项目(ProjectSearchResultActivity)，
 * 192、193投资人(InvestorSearchResultActivity，193来自投资案例和投资资料)。
 * 以startActivityForResult打开时把关键字作为"searchcontent"返回给调用者。
 */
public class SearchActivity extends Activity implements View.OnClickListener {

	private EditText et_search;
	private int gotoType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Any value other than 191 counts as an investor search, so 192, 193 or an unknown type
		// all get the investor hint and screen.
		gotoType = getIntent().getIntExtra("gotoType", 191);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setHint(gotoType == 191 ? "搜索项目名称、领域" : "搜索投资人、机构、案例");
		TextView tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		findViewById(R.id.tv_back).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Both tv_search and tv_back come here, and any view other than tv_back is treated as the
		// search button.
		if (v.getId() == R.id.tv_back) {
			finish();
			return;
		}
		String searchcontent = et_search.getText().toString().trim();
		// Trimming first means a keyword made only of spaces is rejected too.
		if (searchcontent.length() == 0) {
			Toast.makeText(this, "关键词不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("searchcontent", searchcontent);
		intent.putExtras(bundle);
		// getCallingActivity is non-null only when this screen was started with
		// startActivityForResult. The same click therefore either returns the keyword or launches
		// the result screen, never both.
		if (getCallingActivity() != null) {
			setResult(RESULT_OK, intent);
		} else {
			intent.setClass(this, gotoType == 191 ? ProjectSearchResultActivity.class : InvestorSearchResultActivity.class);
			startActivity(intent);
		}
		// Finishing in both branches drops the search box from the back stack, so going back from
		// the result screen skips it.
		finish();
	}
}
