/*
 * Checks whether a text field's content, trimmed of leading and trailing whitespace, counts as
 * empty according to StringUtils.isEmpty.
 */
package com.dream.makerspace.utils;

import android.widget.EditText;
import android.widget.TextView;

public class IsNullUtils {

	/**
	 * 内容为空返回true
	 * 
	 * @param editText
	 * @return
	 */
	public static boolean isNull(EditText editText) {
		String ed = editText.getText().toString().trim();
		return StringUtils.isEmpty(ed);
	}
	public static boolean isNull(TextView humidity) {
		String humiditystr = humidity.getText().toString().trim();
		return StringUtils.isEmpty(humiditystr);
	}
}
