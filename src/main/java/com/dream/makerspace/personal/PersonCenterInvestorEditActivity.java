/*
 * Shows the investor edit layout and closes itself when its back image is tapped. prepareView
 * looks up that image and initEvents then registers the activity as its click listener, so the two
 * must run in that order.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dream.makerspace.R;

public class PersonCenterInvestorEditActivity extends Activity implements
		View.OnClickListener
{
	
	private ImageView iv_pcedit_back;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_edit_investor);
		prepareView();
		initEvents();
	}
	
	public void prepareView()
	{
		iv_pcedit_back = (ImageView) findViewById(R.id.iv_pcedit_back);
	}
	
	public void initEvents()
	{
		iv_pcedit_back.setOnClickListener(this);
	}
	
	public void onClick(View v)
	{
		
		switch (v.getId())
		{
			case R.id.iv_pcedit_back:
				finish();
				break;
			default:
				break;
		}
		
	}
	
}
