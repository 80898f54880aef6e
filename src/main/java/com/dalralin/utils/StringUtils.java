package com.dalralin.utils;

import com.dalralin.application.MXApplication;

/**
 * 字符串工具类
 */
public class StringUtils {

	/** null 或 "" 都算空 */
	public static boolean isEmptyString(String str) {
		return str == null || str.length() == 0;
	}

	public static String getResourceString(int resId) {
		return MXApplication.resources.getString(resId);
	}
}
