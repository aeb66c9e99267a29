/*
 * Gives pages two helpers. Asynchronous tasks started through putAsyncTask are tracked and
 * cancelled together in onDestroy. isNetWorkAvaliable and setNetwork let a page test connectivity
 * and offer the wireless settings screen.
 */
package com.dream.makerspace.base;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;

/**
 * 页面基类：网络检查和随页面结束而取消的异步任务。
 */
public class BaseActivity extends Activity {

	private List<AsyncTask<Void, Void, String>> mTasks = new ArrayList<AsyncTask<Void, Void, String>>();

	protected void putAsyncTask(AsyncTask<Void, Void, String> asyncTask) {
		// execute() starts the task at once and returns that same task, which is what gets stored
		// for cancellation.
		mTasks.add(asyncTask.execute());
	}

	@Override
	protected void onDestroy() {
		for (AsyncTask<Void, Void, String> task : mTasks) {
			// cancel(true) may interrupt a running doInBackground. A task cancelled before it
			// finishes gets onCancelled instead of onPostExecute, so its result is not delivered
			// to this page.
			task.cancel(true);
		}
		mTasks.clear();
		super.onDestroy();
	}

	public boolean isNetWorkAvaliable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and having no active network both count as unavailable.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 网络不可用时提示打开网络设置 */
	public void setNetwork() {
		new AlertDialog.Builder(this).setTitle("网络提示").setMessage("网络不可用，是否进行设置？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}
}
