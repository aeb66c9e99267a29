/*
 * Shows a one-button notice dialog. The button only closes it, because its listener is null.
 */
package com.dream.makerspace.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 对话框工具
 */
public class DialogUtils {

	/**
	 * 显示一个只有"确定"按钮的提示框
	 */
	public static void showInfoDialog(Context context, String message) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
