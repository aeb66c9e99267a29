/*
 * Displays a service protocol page in a WebView loaded from a fixed address when the views are set
 * up, with a back control that just finishes the activity.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dream.makerspace.R;

public class AgreementActivity extends Activity implements View.OnClickListener {
	private LinearLayout btn_back;
	private WebView agreementWebView;
	String agreementinf;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agrement_activity);
		initViews();
		initEvents();
	}
	private void initViews() {
		btn_back = (LinearLayout)findViewById(R.id.agreement_btn_back);
		agreementWebView = (WebView)findViewById(R.id.agreement_webView);
		// Loading starts during onCreate, and no WebView settings are changed beforehand.
		agreementWebView.loadUrl("http://service.example/ServiceProtocol.htm");
	}
	private void initEvents() {
		btn_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agreement_btn_back:
			// Finishes without setting a result, so a caller waiting for one gets the default
			// canceled result.
			finish();
			break;
        default:
			break;
		}
	} 
}
