/*
 * Shows the entrepreneur edit layout; onCreate only sets the content view and adds no other
 * behaviour.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.os.Bundle;

import com.dream.makerspace.R;

public class PersonCenterEntrepreneurEditActivity extends Activity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_edit_entrepreneur);
	}
	
	
}
