/*
 * Order-confirmation screen that only inflates the submitorder_activity layout and has no logic of
 * its own.
 */
package com.dream.makerspace;

import android.app.Activity;
import android.os.Bundle;

public class ConfirmorderActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submitorder_activity);
	}
}
