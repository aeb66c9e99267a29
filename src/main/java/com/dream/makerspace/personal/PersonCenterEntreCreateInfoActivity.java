/*
 * Shows the entrepreneurship-info screen. onCreate resolves the rows, routes every row and popup
 * option to the single onClick, and sets up the top bar. It then either shows a network error or
 * starts GetDataFromServer, which posts through ConnectUtils off the main thread; back on it,
 * parseData checks the Recode field before the eight string fields are copied into the description
 * TextViews. Tapping the experience row builds a bottom popup whose options copy their trimmed
 * text into the experience description, while the job and territory rows open their own
 * activities.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;

import org.json.JSONObject;

/*
 * 创业中心--创业信息
 */
public class PersonCenterEntreCreateInfoActivity extends Activity implements
		View.OnClickListener {

	private TopBar mTopbar;
	/**
	 * Set at construction to the activity itself, and used as the Context for the preferences
	 * helper and the network check.
	 */
	private Context mContext = this;
	private SharedPreferenceUtil mSharedPreferenceUtil;
	private String userId;
	/**
	 * Clickable rows wired to this activity's onClick in initEvent; onClick tells them apart only
	 * by view id.
	 */
	private RelativeLayout rl_pcec_experience, rl_pcec_job, rl_pcec_territory,
			rl_pcec_treatment, rl_pcec_tag, rl_pcec_requirement,
			rl_pcec_superiority, rl_pcec_join;
	/**
	 * Description views, filled either by a successful load in onPostExecute or, for experience,
	 * by a popup choice.
	 */
	private TextView tv_pcec_experiencedesc, tv_pcec_jobdesc, tv_pcec_territorydesc,
			tv_pcec_treatmentdesc, tv_pcec_tagdesc, tv_pcec_requirementdesc,
			tv_pcec_superioritydesc, tv_pcec_joindesc;
	private LayoutInflater inflater = null;
	/**
	 * Options of the experience popup, looked up again from a fresh inflated view on each call to
	 * initPopWindow.
	 */
	private TextView tv_pcece_0,tv_pcece_1, tv_pcece_2, tv_pcece_3, tv_pcece_4, tv_pcece_5,
			tv_pcece_cancel;
	/**
	 * Replaced by a new PopupWindow every time the experience row is tapped, so the dismiss calls
	 * in onClick act on the most recently shown popup.
	 */
	private PopupWindow popupWindow;
	/**
	 * Values that onPostExecute writes into the description views when parseData returns true.
	 */
	private String experience, job, territory, treament, tag, requirement,
			superiority, join;
	/**
	 * Holds the last Recode read by parseData.
	 */
	private int code;
	private EmptyLayout error_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_entre_createinfo);
		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		// The loading state is set first so it stays visible until GetDataFromServer reports back
		// or the offline check replaces it.
		error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
		mSharedPreferenceUtil = new SharedPreferenceUtil(mContext, "userInfo");
		userId = mSharedPreferenceUtil.getId();
		prepareView();
		initEvent();
		initTopBar();

		// When offline no request is made and the error state is shown; tapping the layout then
		// retries through the listener below.
		if (!NetWorkUtils.isNetWorkAvaliable(mContext)) {
			error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			new GetDataFromServer().execute();
		}
		error_layout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new task is created on each tap because an AsyncTask instance can be executed
				// only once; the layout is not switched back to loading before the retry.
				new GetDataFromServer().execute();
			}
		});
	}
	
	/**
	 * Runs on the worker thread from doInBackground and returns the raw reply of Post_Myparams,
	 * sent with a serialized JSONObject and an empty code string. onPostExecute treats a null or
	 * empty reply as a network error.
	 */
	private String GetData() {
		JSONObject json = new JSONObject();
		String data_params = json.toString();
		String code_params = "";
		String myData = ConnectUtils.Post_Myparams(data_params, code_params);
		return myData;
	}
	
	/**
	 * Returns true only when the reply is a JSON object whose integer Recode is 1. For example,
	 * {"Recode":1} gives true, {"Recode":0} gives false, and text that is not JSON or lacks Recode
	 * throws, is caught, and also gives false.
	 */
	private boolean parseData(String result) {
		boolean flag = true;
		try {
			code = new JSONObject(result).getInt("Recode");
			if (code != 1) {
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	//准备界面
	private void prepareView() {
		// Must run after setContentView and before initEvent, whose setOnClickListener calls would
		// otherwise hit null fields.
		tv_pcec_experiencedesc = (TextView) findViewById(R.id.tv_pcec_experiencedesc);
		tv_pcec_jobdesc = (TextView) findViewById(R.id.tv_pcec_jobdesc);
		tv_pcec_territorydesc = (TextView) findViewById(R.id.tv_pcec_territorydesc);
		tv_pcec_treatmentdesc = (TextView) findViewById(R.id.tv_pcec_treatmentdesc);
		tv_pcec_tagdesc = (TextView) findViewById(R.id.tv_pcec_tagdesc);
		tv_pcec_requirementdesc = (TextView) findViewById(R.id.tv_pcec_requirementdesc);
		tv_pcec_superioritydesc = (TextView) findViewById(R.id.tv_pcec_superioritydesc);
		tv_pcec_joindesc = (TextView) findViewById(R.id.tv_pcec_joindesc);
		rl_pcec_experience = (RelativeLayout) findViewById(R.id.rl_pcec_experience);
		rl_pcec_job = (RelativeLayout) findViewById(R.id.rl_pcec_job);
		rl_pcec_territory = (RelativeLayout) findViewById(R.id.rl_pcec_territory);
		rl_pcec_treatment = (RelativeLayout) findViewById(R.id.rl_pcec_treatment);
		rl_pcec_tag = (RelativeLayout) findViewById(R.id.rl_pcec_tag);
		rl_pcec_requirement = (RelativeLayout) findViewById(R.id.rl_pcec_requirement);
		rl_pcec_superiority = (RelativeLayout) findViewById(R.id.rl_pcec_superiority);
		rl_pcec_join = (RelativeLayout) findViewById(R.id.rl_pcec_join);
	}

	private void initEvent() {
		rl_pcec_experience.setOnClickListener(this);
		rl_pcec_job.setOnClickListener(this);
		rl_pcec_territory.setOnClickListener(this);
		rl_pcec_treatment.setOnClickListener(this);
		rl_pcec_tag.setOnClickListener(this);
		rl_pcec_requirement.setOnClickListener(this);
		rl_pcec_superiority.setOnClickListener(this);
		rl_pcec_join.setOnClickListener(this);
	}

	private void initTopBar() {
		mTopbar = (TopBar) findViewById(R.id.topBar);
		mTopbar.setTitleText("创业信息");
		mTopbar.setRigheText("保存");
		mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightClick() {
				
			}

			@Override
			public void leftClick() {
				// The left button closes the screen without returning a result.
				finish();
			}
		});
		mTopbar.setButtonVisable(0, true);
		mTopbar.setButtonVisable(1, true);
	}
	//创业经验点击后弹出窗口
	private void initPopWindow() {
		// Each call inflates a new popup view sized to wrap its content and registers this
		// activity as the listener of every option, so choices are handled by the same onClick
		// switch as the rows.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popView = inflater.inflate(
				R.layout.person_center_entre_createinfo_exeprement, null);

		popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		popupWindow.update();
		tv_pcece_0 = (TextView) popView.findViewById(R.id.tv_pcece_0);
		tv_pcece_1 = (TextView) popView.findViewById(R.id.tv_pcece_1);
		tv_pcece_2 = (TextView) popView.findViewById(R.id.tv_pcece_2);
		tv_pcece_3 = (TextView) popView.findViewById(R.id.tv_pcece_3);
		tv_pcece_4 = (TextView) popView.findViewById(R.id.tv_pcece_4);
		tv_pcece_5 = (TextView) popView.findViewById(R.id.tv_pcece_5);
		tv_pcece_cancel = (TextView) popView.findViewById(R.id.tv_pcece_cancel);

		tv_pcece_0.setOnClickListener(this);
		tv_pcece_1.setOnClickListener(this);
		tv_pcece_2.setOnClickListener(this);
		tv_pcece_3.setOnClickListener(this);
		tv_pcece_4.setOnClickListener(this);
		tv_pcece_5.setOnClickListener(this);
		tv_pcece_cancel.setOnClickListener(this);
	}
	
	private void showPopupWindow(View parent) {

		// Anchored at the bottom of the parent's window with no offset; the activity window is
		// then dimmed to alpha 0.4 behind it.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);

		// Focusable and outside-touchable are set after showing, and update() applies them to the
		// popup already on screen, so a touch outside it dismisses it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.isShowing();
		
		// Every dismissal path (an option, cancel, or an outside touch) triggers this listener,
		// which restores the window alpha to 1.0 and undoes the dimming.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
	}
	

	@Override
	public void onClick(View v) {

		// One listener serves both the page rows and the popup options, so the view id alone picks
		// the action.
		switch (v.getId()) {
		case R.id.rl_pcec_experience:
			initPopWindow();
			showPopupWindow(v);
			break;
		case R.id.rl_pcec_job:
			// Explicit intents with no extras, started without expecting a result back.
			Intent intentJob = new Intent();
			intentJob.setClass(this, PersonCenterEntreCreateInfoJobActivity.class);
			startActivity(intentJob);
			break;
		case R.id.rl_pcec_territory:
			Intent intentTerry = new Intent();
			intentTerry.setClass(this, PersonCenterEntreCreateInfoTerrActivity.class);
			startActivity(intentTerry);
			break;
		case R.id.tv_pcece_0:
			// Each option case copies its trimmed label into the experience description, then
			// dismisses the popup, which restores the dimmed window.
			String experiencedesc = tv_pcece_0.getText().toString().trim();
			tv_pcec_experiencedesc.setText(experiencedesc);
			popupWindow.dismiss();
			break;
		case R.id.tv_pcece_1:
			String experiencedesc1 = tv_pcece_1.getText().toString().trim();
			tv_pcec_experiencedesc.setText(experiencedesc1);
			popupWindow.dismiss();
			break;
		case R.id.tv_pcece_2:
			String experiencedesc2 = tv_pcece_2.getText().toString().trim();
			tv_pcec_experiencedesc.setText(experiencedesc2);
			popupWindow.dismiss();
			break;
		case R.id.tv_pcece_3:
			String experiencedesc3 = tv_pcece_3.getText().toString().trim();
			tv_pcec_experiencedesc.setText(experiencedesc3);
			popupWindow.dismiss();
			break;
		case R.id.tv_pcece_4:
			String experiencedesc4 = tv_pcece_4.getText().toString().trim();
			tv_pcec_experiencedesc.setText(experiencedesc4);
			popupWindow.dismiss();
			break;
		case R.id.tv_pcece_5:
			String experiencedesc5 = tv_pcece_5.getText().toString().trim();
			tv_pcec_experiencedesc.setText(experiencedesc5);
			popupWindow.dismiss();
			break;
		case R.id.tv_pcece_cancel:
			// Cancel dismisses without touching the description.
			popupWindow.dismiss();
			break;

		}
	}
	
	/**
	 * doInBackground fetches on a worker thread; onPostExecute runs on the UI thread, where it may
	 * touch the views.
	 */
	private class GetDataFromServer extends AsyncTask<Void,Void,String>{
		@Override
		protected String doInBackground(Void... params) {
			return GetData();
		}
		
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Null or empty replies switch to the error state, whose click listener allows a
			// retry.
			if (result != null && result.length() > 0) {
				if (parseData(result) == true) {
					tv_pcec_experiencedesc.setText(experience);
					tv_pcec_jobdesc.setText(job);
					tv_pcec_territorydesc.setText(territory);
					tv_pcec_treatmentdesc.setText(treament);
					tv_pcec_tagdesc.setText(tag);
					tv_pcec_requirementdesc.setText(requirement);
					tv_pcec_superioritydesc.setText(superiority);
					tv_pcec_joindesc.setText(join);
					error_layout.dismiss();
				}else {
					// Any other Recode, or a reply that fails to parse, only hides the loading
					// layout and leaves the current texts unchanged.
					error_layout.dismiss();
				}
			}else {
				error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
	}
}
