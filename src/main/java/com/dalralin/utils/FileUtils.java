/*
 * Returns the dalralin folder on external storage, first creating it and any missing parents with
 * mkdirs.
 */
package com.dalralin.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

	/** 应用在存储卡上的目录（图片缓存、下载的安装包） */
	public static String getStorageDirectory() {
		File dir = new File(Environment.getExternalStorageDirectory(), "dalralin");
		dir.mkdirs();
		return dir.getPath();
	}
}
