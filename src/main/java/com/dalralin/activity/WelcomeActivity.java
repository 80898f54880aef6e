/*
 * Splash screen that waits one second, records the measured title height, and then opens the guide
 * on first launch or the main activity otherwise before closing itself. At creation it also
 * refreshes a stored timestamp for logged-in users and starts LocationService.
 */
package com.dalralin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalralin.R;
import com.dalralin.application.MXApplication;
import com.dalralin.service.LocationService;

/**
 * <h3>Description</h3> 启动页面
 */
@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends Activity
{
	@ViewInject(R.id.activity_welcome_title)
	public View titleView;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			// After the one-second delay layout has normally run, so getHeight returns the
			// measured height rather than 0.
			MXApplication.titleHeight = titleView.getHeight();

			// A missing "is_firsr_in" key counts as first launch; that path also sets
			// bannerPageCount to 4.
			if (MXApplication.preferences.getBoolean("is_firsr_in", true))
			{
				MXApplication.bannerPageCount = 4;
				startActivity(new Intent(WelcomeActivity.this, GuideActivity.class));
			} else
			{
				startActivity(new Intent(WelcomeActivity.this, MXActivity.class));
			}
			WelcomeActivity.this.finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		checkGesture();
		startService(new Intent(WelcomeActivity.this,LocationService.class));
		// The delayed runnable only posts message 0; handleMessage ignores the message contents.
		handler.postDelayed(new Runnable(){
			public void run() {
				handler.sendEmptyMessage(0);
			}         
	   }, 1000);  
	    
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Back during the splash leaves the app, so the next screen is not started.
		handler.removeCallbacksAndMessages(null);
	}
	/**
	 * Writes the current time to last_time only when is_login is true.
	 */
	private void checkGesture(){
	  	if (MXApplication.preferences.getBoolean("is_login", false))
		{
		  		MXApplication.preferences.edit().putLong("last_time",System.currentTimeMillis()).commit();
		}
	}

}
