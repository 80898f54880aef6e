/*
 * A started service that, when created, schedules a broadcast to PushReciver about once a minute.
 * Each start command records login timing in the shared preferences: first_time while the app is
 * in front, last_time while it is in the background. It then calls checkTime, which turns that gap
 * into the is_need_gesture flag. The same method reads the push client id into MXApplication and
 * later uploads it with device details until an upload succeeds.
 */
package com.dalralin.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.igexin.sdk.PushManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.dalralin.application.MXApplication;
import com.dalralin.bean.PushUser;
import com.dalralin.receiver.PushReciver;
import com.dalralin.utils.MXHttpUtils;

import java.util.List;

public class RunService extends Service {

	/**
	 * Counts start commands skipped while longitude is still 0; it is an instance field, so it
	 * starts again at 0 if the service is recreated.
	 */
	int count = 0;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered, so clients can only start this service.
		return null;
	}

	@Override
	public void onCreate() {
		// AlarmManager：运行程序动时定时任务—-闹钟
		super.onCreate();
		AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(this, PushReciver.class);
		i.setAction("com.example.clock");
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);

		// 每分钟触发一次
		// A trigger time of 0 is already past, so the first alarm fires at once and then every
		// 60000 ms. RTC does not wake the device.
		manager.setRepeating(AlarmManager.RTC, 0, 60 * 1000, pi);

		super.onCreate();
	}

	/**
	 * 判断app是否退到后台
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested; an empty list counts as not in the background.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (MXApplication.preferences.getBoolean("is_login", false)) {
			if (!isApplicationBroughtToBackground(getApplicationContext())) {
				// While a gesture is pending, first_time is frozen, so checkTime keeps computing
				// the same gap and the flag stays true.
				if (!MXApplication.preferences.getBoolean("is_need_gesture",
						false)) {
					MXApplication.preferences.edit()
							.putLong("first_time", System.currentTimeMillis())
							.commit();
				}
				checkTime();
			} else {
				// In the background, last_time moves forward on every start; for example, six
				// minutes away gives last_time - first_time = 360000, which exceeds 300000.
				MXApplication.preferences.edit()
						.putLong("last_time", System.currentTimeMillis())
						.commit();
				checkTime();
			}
		}
		// The first start only reads the client id; the upload happens on a later start.
		if (MXApplication.push_token == null) {
			MXApplication.push_token = PushManager.getInstance().getClientid(
					getApplicationContext());
		} else if (!MXApplication.isUploadPush) {
			// Waits up to five starts for a location. If longitude stays 0, starts one to five
			// increment count and the sixth uploads zero coordinates.
			if(MXApplication.longitude == 0 && count<5){
				count++;
			}else{
				uploadPushClientID();
			}
		}
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	/**
	 * Stores and returns whether last_time is more than 300000 ms after first_time; missing keys
	 * read as 0, giving a gap of 0 and clearing the flag.
	 */
	public static boolean checkTime() {
		long time = MXApplication.preferences.getLong("last_time", 0)
				- MXApplication.preferences.getLong("first_time", 0);
		if (time > 300000) {
			MXApplication.preferences.edit()
					.putBoolean("is_need_gesture", true).commit();

			return true;
		} else {
			MXApplication.preferences.edit()
					.putBoolean("is_need_gesture", false).commit();
			return false;
		}
	}

	/**
	 * 上传PushClientID
	 */
	private void uploadPushClientID() {
		MXHttpUtils.sendPost(getApplicationContext(), false, "PushUser",
				new PushUser(MXApplication.userId, MXApplication.push_token,
						1, MXApplication.longitude, MXApplication.latitude, Build.MODEL,
						getResources().getDisplayMetrics().widthPixels+ "*"+getResources().getDisplayMetrics().heightPixels,
						Build.VERSION.RELEASE), null, new MXHttpUtils.HttpConnet() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Any success callback sets the flag without checking the response body; a
						// failure leaves it false, so a later start tries again.
						MXApplication.isUploadPush = true;
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onCancelled() {
					}

				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
