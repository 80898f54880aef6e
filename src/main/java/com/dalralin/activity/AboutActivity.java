/*
 * Shows the about screen with a back arrow, a title, and rows that place a phone call, open a web
 * page in WebViewActivity, or run the app's version check. The network banner from BaseActivity is
 * built once in onCreate. It is refreshed whenever netStateUtils reports a change, but only
 * between onResume and onPause. Analytics page timing is switched on in onCreate and paired with
 * the resume and pause callbacks.
 */
package com.dalralin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.dalralin.R;
import com.dalralin.application.MXApplication;
import com.dalralin.bean.NetLayout;
import com.dalralin.mx_implement.Observer;
import com.dalralin.utils.CommonUtils;
import com.dalralin.utils.StringUtils;

/**
 * 关于界面
 *
 */
@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity implements Observer {

    public static final String TAG = "AboutActivity";

    @ViewInject(R.id.common_left)
    public ImageView ivBack;
    @ViewInject(R.id.common_title)
    public TextView tvTitle;

    /**
     * Banner pair built by getNetLayout; it must exist before the first checkNetState call in
     * onResume.
     */
    private NetLayout netLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        MobclickAgent.openActivityDurationTrack(true);
        // 初始化页面
        initHead();
        // Runs after ViewUtils.inject has set the layout, because getNetLayout looks up the common
        // parent view inside it.
        netLayout = getNetLayout(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // 监听网络变化
        checkNetState(MXApplication.isNetConnect);
        MXApplication.netStateUtils.addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // 监听网络变化
        MXApplication.netStateUtils.deleteObserver(this);
    }

    /**
     * 初始化头部
     */
    private void initHead() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(StringUtils.getResourceString(R.string.about));
    }

    /**
     * xUtils routes clicks on these four views here by id; any other id falls to the default
     * branch.
     */
    @OnClick({R.id.common_left, R.id.activity_about_app_version, R.id.activity_about_offical_weibo, R.id.activity_about_offical_tel})
    public void onclick(View v){
    	switch (v.getId()) {
		case R.id.activity_about_offical_tel:
			// ACTION_CALL dials the number directly instead of opening the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:400-555-0100"));
			startActivity(intent);
			break;
		case R.id.common_left:
			finish();
			break;
		case R.id.activity_about_app_version:
			// Delegates to the shared version check with this activity as context.
			CommonUtils.checkAppVersion(AboutActivity.this, true);
			break;
		case R.id.activity_about_offical_weibo:
			Intent weiboIntent = new Intent(AboutActivity.this, WebViewActivity.class);
			weiboIntent.putExtra("url", "http://weibo.com/example");
			startActivity(weiboIntent);
			break;
		default:
			break;
		}
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes the activity here; the super call still runs afterwards for every key.
		case KeyEvent.KEYCODE_BACK:
			finishTheActivity();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    private void finishTheActivity() {
		finish();
	}

	@Override
	public void onNetStateChange(boolean isConnect) {
		checkNetState(isConnect);
	}
	
	private void checkNetState(boolean isConnect){
		com.dalralin.utils.ViewUtils.changeNetLayoutStatus(isConnect, netLayout);
	}
}
