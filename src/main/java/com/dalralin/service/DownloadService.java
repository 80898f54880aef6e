/*
 * Downloads an APK into the app's storage directory on a background thread and updates one
 * notification with progress. It then switches to the main thread to open the installer and stop
 * itself. The service must already be created, because downNewFile and stopService use the static
 * instance set in onCreate and cleared in onDestroy.
 */
package com.dalralin.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dalralin.R;
import com.dalralin.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：通知栏显示进度，下载完成后打开安装界面
 */
public class DownloadService extends Service {
	private static DownloadService instance;
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	public static void stopService() {
		if (instance != null) {
			instance.stopSelf();
		}
	}

	/**
	 * Does nothing if the service isn't running; notifyId picks which notification is reused, and
	 * title also names the saved file as title plus .apk.
	 */
	public static void downNewFile(final String url, final int notifyId, final String title) {
		final DownloadService service = instance;
		if (service == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				service.download(url, notifyId, title);
			}
		}).start();
	}

	private void download(String url, int notifyId, String title) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title).setOngoing(true).setProgress(100, 0, false);
		manager.notify(notifyId, builder.build());
		final File file = new File(FileUtils.getStorageDirectory(), title + ".apk");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// This is -1 when the server sends no length; percent then stays 0 and the bar never
			// moves.
			int total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int done = 0;
			int shown = 0;
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
				done += n;
				// Integer percent, with a new notification only when it changes: for a total of
				// 2,000,000 and full 8192-byte reads, it is 0 after two reads and 1 after the
				// third (24,576 bytes).
				int percent = total > 0 ? done * 100 / total : 0;
				if (percent != shown) {
					shown = percent;
					manager.notify(notifyId, builder.setProgress(100, percent, false).setContentText(percent + "%").build());
				}
			}
			out.close();
			in.close();
		} catch (IOException e) {
			// On failure the notification becomes dismissible and shows the error, and the service
			// stops without opening the installer.
			manager.notify(notifyId, builder.setOngoing(false).setProgress(0, 0, false).setContentText("下载失败").build());
			stopSelf();
			return;
		}
		final Intent install = new Intent(Intent.ACTION_VIEW)
				.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		manager.notify(notifyId, builder.setOngoing(false).setProgress(0, 0, false).setContentText("下载完成，点击安装")
				.setContentIntent(PendingIntent.getActivity(this, 0, install, 0)).build());
		// Posted to the main looper, because this method runs on the download thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				startActivity(install);
				stopSelf();
			}
		});
	}
}
