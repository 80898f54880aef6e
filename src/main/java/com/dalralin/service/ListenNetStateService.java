/*
 * Registers a connectivity receiver for as long as the service lives. Each broadcast re-reads the
 * active network, stores whether it is connected in MXApplication.isNetConnect, then calls
 * notifyObservers on MXApplication.netStateUtils.
 */
package com.dalralin.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.dalralin.application.MXApplication;

/**
 * 监听网络变化，更新 MXApplication.isNetConnect 并通知各界面
 */
public class ListenNetStateService extends Service {

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// No active network (null info) counts as disconnected.
			MXApplication.isNetConnect = info != null && info.isConnected();
			MXApplication.netStateUtils.notifyObservers();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
