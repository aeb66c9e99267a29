/*
 * Base AsyncTask that can show a ProgressDialog on an Activity while the task runs. Every
 * constructor chains into the four-argument one, which builds the dialog only when isShow is true.
 * onPreExecute shows the dialog and onPostExecute dismisses it, each only while the activity is
 * not finishing. doInBackground returns null unless a subclass overrides it.
 */
package com.dream.makerspace.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;

public abstract class BaseAsyncTask extends AsyncTask{

	private ProgressDialog dialog_loading = null;
	protected Activity activity;
	protected String exception;
	private boolean isShow = true;


	/**
	 * When the user cancels the dialog, the task is cancelled with interruption only if cancelable
	 * is true. The optional listener is notified in either case.
	 */
	public BaseAsyncTask(Activity activity,final OnCancelListener listener, final boolean cancelable, boolean isShow){
		this.activity = activity;
		this.isShow = isShow;
		if (dialog_loading==null&&isShow) {
			dialog_loading = new ProgressDialog(activity);
			dialog_loading.setCanceledOnTouchOutside(false);
			dialog_loading.setCancelable(cancelable);
			dialog_loading.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (cancelable) {
						BaseAsyncTask.this.cancel(true);
					}
					if (listener!=null) {
						listener.onCancel(dialog);
					}						
				}
			});
		}
	}
	/**
	 * Defaults to a cancelable task that shows the dialog.
	 */
	public BaseAsyncTask(Activity activity){
		this(activity, true, true);
	}


	public BaseAsyncTask(Activity activity,final OnCancelListener listener, final boolean isShow){
		this(activity, listener, true, isShow);
	}
	public BaseAsyncTask(Activity activity,boolean isCancel, boolean isShow){
		this(activity, null, isCancel, isShow);
	}		

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity!=null&&!activity.isFinishing()&&dialog_loading!=null&&isShow) {
			dialog_loading.show();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// No isShow check is needed here, because dialog_loading stays null whenever isShow was
		// false.
		if (activity!=null&&!activity.isFinishing()&&dialog_loading!=null) {
			dialog_loading.dismiss();
		}
	}
}
