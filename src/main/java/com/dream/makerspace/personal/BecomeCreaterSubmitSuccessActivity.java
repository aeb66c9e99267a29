/*
 * Shows the outcome of a creator application and reports how the user left to the activity that
 * started it. The "state" extra picks the title, image and hint: 0 or 10 for submitted, 1 for
 * approved, 2 for rejected. Back and the left button return RESULT_OK, while the edit button and
 * the re-audit link return 212. BecomeCreaterSubmitActivity finishes on either code.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.views.TopBar;
import com.umeng.analytics.MobclickAgent;

public class BecomeCreaterSubmitSuccessActivity extends Activity implements View.OnClickListener {
	Context mContext = this;
	private TopBar mTopbar;
	private ImageView iv_state;
	private TextView tv_hint,tv_re_audit; 
	/**
	 * Read from the "state" extra in onCreate, with 0 when the extra is absent.
	 */
	private int state=0;//0:提交成功,1:审核通过,2:审核失败

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_creater_submit_success);
		state=getIntent().getIntExtra("state", 0);
		// Must come before initTopBar, because states 1 and 2 set iv_state, tv_hint and
		// tv_re_audit.
		prepareView();
		initTopBar();
		initEvent();
	}

	private void initTopBar() {
	    switch (state) {
        // 0 and 10 share one layout that keeps both top-bar buttons visible and the layout's
        // default image and hint.
        case 0:
        case 10:
            mTopbar = (TopBar) findViewById(R.id.topBar);
            mTopbar.setTitleText("提交成功");
            mTopbar.setRigheText("编辑");
            mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
    
                @Override
                public void rightClick() {
                    Intent intent = new Intent();
                    // 212 tells the caller the user chose to edit.
                    setResult(212, intent);
                    finish();
                }
    
                @Override
                public void leftClick() {
                    Intent intent = new Intent();
                    // RESULT_OK makes the submit page pass OK to its own caller and close.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            mTopbar.setButtonVisable(0, true);
            mTopbar.setButtonVisable(1, true);
            break;
        case 1://通过
            mTopbar = (TopBar) findViewById(R.id.topBar);
            mTopbar.setTitleText("审核通过");
            mTopbar.setRigheText("编辑");
            mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
    
                @Override
                public void rightClick() {
                    Intent intent = new Intent();
                    setResult(212, intent);
                    finish();
                }
    
                @Override
                public void leftClick() {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            mTopbar.setButtonVisable(0, true);
            // Unlike the submitted state, button index 1 is hidden here.
            mTopbar.setButtonVisable(1, false);
            iv_state.setBackgroundResource(R.drawable.img_examine_pass);
            tv_hint.setText("审核通过，请重新登录");
            break;

        case 2://审核失败
            mTopbar = (TopBar) findViewById(R.id.topBar);
            mTopbar.setTitleText("审核失败");
            mTopbar.setRigheText("编辑");
            mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
    
                @Override
                public void rightClick() {
                    Intent intent = new Intent();
                    setResult(212, intent);
                    finish();
                }
    
                @Override
                public void leftClick() {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            mTopbar.setButtonVisable(0, true);
            mTopbar.setButtonVisable(1, false);
            iv_state.setBackgroundResource(R.drawable.img_examine_fail);
            tv_hint.setText("审核失败，请重新审核");
            // The re-audit link is shown only in the rejected state.
            tv_re_audit.setVisibility(View.VISIBLE);
            break;

        default:
            break;
        }

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("BecomeCreaterActivity"); 
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("BecomeCreaterActivity"); 
	}
	private void prepareView() {
		iv_state=(ImageView)findViewById(R.id.iv_state);
		tv_hint=(TextView)findViewById(R.id.tv_hint);
		tv_re_audit=(TextView)findViewById(R.id.tv_re_audit);
	}

	private void initEvent() {
		tv_re_audit.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 && resultCode == 3) {
			data.getIntExtra("sex", 1);
		}
	}
	
	@Override
    public void onBackPressed() {
	    Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_re_audit:
		    Intent mIntent = new Intent();
            // Uses the same code as the edit button, so the caller treats re-audit as editing.
            setResult(212, mIntent);
            finish();
            break;
		default:
			break;
		}
	}

}
