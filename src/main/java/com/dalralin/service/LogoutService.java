/*
 * Works in onStartCommand: it clears the cached preferences, resets MXApplication.userId to 0,
 * stops itself and asks not to be restarted if killed.
 */
package com.dalralin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalralin.application.MXApplication;
import com.dalralin.utils.CommonUtils;

/**
 * 退出登录：清除本地保存的登录信息
 */
public class LogoutService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CommonUtils.clearSharePreferenceCache();
		MXApplication.userId = 0;
		stopSelf();
		return START_NOT_STICKY;
	}
}
