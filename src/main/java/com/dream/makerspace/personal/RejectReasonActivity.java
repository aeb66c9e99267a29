/*
 * Shows a rejection reason passed in the launching Intent and, based on a type code also passed
 * there, turns a second text view into an underlined link to a listing screen. onCreate inflates
 * the layout, sets up the top bar whose left button closes the screen, then reads the "content"
 * and "type" extras. Type "1" links to InvestorActivity, "3" to ProjectActivity and "4" to
 * MakerActivity. Any other value leaves the link view as the layout defines it, with no click
 * handler.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.maker.MakerActivity;
import com.dream.makerspace.ui.InvestorActivity;
import com.dream.makerspace.ui.ProjectActivity;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;

public class RejectReasonActivity extends Activity {

	private Context mContext=this;
	private TopBar mTopbar;
	private TextView content;
	private TextView gotoActivity;
	private String contentDesc;
	private String type;
	private String typeDesc;
	private String userId;
	private EmptyLayout error_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reject_reason_activity);
		initTopBar();
		content=(TextView)findViewById(R.id.tv_reject_reason_activity_content);
		gotoActivity=(TextView)findViewById(R.id.tv_reject_reason_activity_goto);
		Intent intent=getIntent(); 
		contentDesc=intent.getStringExtra("content");	
		typeDesc=intent.getStringExtra("type");
		content.setText(contentDesc);	
		// Putting the literal on the left means a missing "type" extra (null) matches no branch
		// instead of throwing.
		if("1".equals(typeDesc))
		{
			gotoActivity.setText("更多优质投资人");
			gotoActivity.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
			gotoActivity.setTextColor(0xfffd9110);
			gotoActivity.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent();
					// Each branch's listener starts the new screen without finishing this one, so
					// Back returns to the rejection reason.
					intent.setClass(mContext, InvestorActivity.class);
					startActivity(intent);
				}
			});
		}
		else if("3".equals(typeDesc))
		{
			gotoActivity.setText("更多优质项目");
			gotoActivity.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
			gotoActivity.setTextColor(0xfffd9110);
			gotoActivity.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent();
					intent.setClass(mContext, ProjectActivity.class);
					startActivity(intent);
				}
			});
		}
		else if("4".equals(typeDesc))
		{
			gotoActivity.setText("更多优秀人才");
			gotoActivity.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
			gotoActivity.setTextColor(0xfffd9110);
			gotoActivity.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent();
					intent.setClass(mContext, MakerActivity.class);
					startActivity(intent);
				}
			});
		}
	}
	private void initTopBar() {

		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("拒绝原因");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {

				
			}

			@Override
			public void leftClick() {

				RejectReasonActivity.this.finish();
			}
		});
		// Button 0 is made visible and button 1 hidden; of the two callbacks only leftClick acts,
		// and it closes this screen.
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, false);
	}
	
	
	
}
