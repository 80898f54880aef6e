/*
 * Reports one location into MXApplication and stops. onCreate tries each enabled provider's last
 * known fix and otherwise subscribes that provider to updates; onLocationChanged then writes the
 * coordinates and calls stopSelf.
 */
package com.dalralin.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.dalralin.application.MXApplication;

/**
 * 定位：取得一次位置写入 MXApplication.longitude/latitude 后停止
 */
public class LocationService extends Service implements LocationListener {
	private LocationManager locationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		for (String provider : locationManager.getProviders(true)) {
			Location last = locationManager.getLastKnownLocation(provider);
			// A cached fix ends the loop at once, but providers subscribed earlier in the loop
			// stay registered until onDestroy.
			if (last != null) {
				onLocationChanged(last);
				return;
			}
			locationManager.requestLocationUpdates(provider, 0, 0, this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		MXApplication.longitude = location.getLongitude();
		MXApplication.latitude = location.getLatitude();
		stopSelf();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onDestroy() {
		// Removes every subscription made with this listener, whichever provider it was for.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}
}
