/*
 * Downloads an APK on a background thread while a modal dialog shows the percentage done, then
 * starts the system installer. onPreExecute creates the dialog, doInBackground streams the file
 * and publishes progress, and onPostExecute dismisses the dialog and either shows a failure toast
 * or launches the install intent. The context passed in is used on both threads for the whole
 * download.
 */
package com.dream.makerspace.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本APK并交给系统安装程序。用法：new DownloadInstall(context).execute(apkUrl)
 */
public class DownloadInstall extends AsyncTask<String, Integer, File> {

	private static final int TIMEOUT = 10000;
	private Context mContext;
	private ProgressDialog mDialog;

	public DownloadInstall(Context context) {
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		mDialog = new ProgressDialog(mContext);
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDialog.setMessage("正在下载新版本…");
		// Because it cannot be cancelled, the dialog stays until onPostExecute dismisses it, on
		// success or failure.
		mDialog.setCancelable(false);
		mDialog.setMax(100);
		mDialog.show();
	}

	/** 下载到应用的下载目录，失败时返回null */
	@Override
	protected File doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// getContentLength is -1 when the server sends no length. Progress is then never
			// published and the bar stays at 0.
			int total = conn.getContentLength();
			File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			if (dir == null) {
				// getExternalFilesDir returns null when external storage is unavailable, so the
				// internal cache directory is used instead.
				dir = mContext.getCacheDir();
			}
			dir.mkdirs();
			// Because the file name is fixed, each download overwrites the previous APK.
			File apk = new File(dir, "makerspace.apk");
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			try {
				byte[] buffer = new byte[8192];
				int len;
				int done = 0;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					if (total > 0) {
						// Multiplying as a long avoids int overflow. For example, 30,000,000 bytes
						// done times 100 is beyond int range, but as a long divided by a
						// 60,000,000 total it gives 50.
						publishProgress((int) (done * 100L / total));
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return apk;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		mDialog.setProgress(values[0]);
	}

	/** 下载成功则打开安装界面 */
	@Override
	protected void onPostExecute(File apk) {
		mDialog.dismiss();
		if (apk == null) {
			Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// This flag is needed because mContext may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
