/*
 * Base for portrait activities without a title bar: onCreate removes the title bar and locks
 * portrait, and getNetLayout builds the network banner that subclasses show or hide. Subclasses
 * must set their layout after super.onCreate, because a window feature cannot be requested once
 * content exists.
 */
package com.dalralin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;

import com.dalralin.R;
import com.dalralin.bean.NetLayout;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消TitleBar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 取消横屏,只允许竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Needs the content view already set, since it looks up the common parent; inflating with
	 * attachToRoot false takes the parent's layout params without adding the banner.
	 */
	protected NetLayout getNetLayout(Activity context) {
		// 获取到父布局
		RelativeLayout rlCommon = context.findViewById(R.id.activity_common_rl);
		// 导入已定义的子布局
		RelativeLayout netLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.net_layout, rlCommon,
				false);
		netLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入系统的手机设置界面
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(intent);
			}
		});
		return new NetLayout(rlCommon, netLayout);
	}

}
