/*
 * Shares process-wide state and storage paths: screens read and write the mutable statics to pass
 * a scene mode and upload paths, and hasSDCard decides which root getRootFilePath returns.
 */
package com.dream.makerspace.utils;

import android.os.Environment;

public class Constants {
	//判断场景平台
		public static int SCENEMODE = 0;
		
		public static String cloudMPsPath = null;
		
		public static String mUploadPhotoPath;
		
		public static String mPersonPhoto;
		
		public static String mUploadVoicePath;
		
		public static String mUploadVoiceName;
	/** 是否存在SDCard */
	public static boolean hasSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	/** 获取存储卡根路径 */
	public static String getRootFilePath() {
		// Either branch ends in a slash, so callers can append a file name directly.
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";// filePath:/sdcard/
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";// filePath: /data/data/
		}
	}
	
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";  
	
	public static final String REDIRECT_URL = "http://www.sina.com";
	
	/**
	 * The permissions are joined into one comma-separated string with no spaces.
	 */
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+"friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+"follow_app_official_microblog," + "invitation_write";
}
