/*
 * Receives WeChat SDK callbacks. onCreate sets up the window and hands the launching intent to
 * MXApplication.api, which calls back onReq or onResp on this activity. Requests are only logged.
 * A response shows a success toast when its error code is ERR_OK and then always finishes the
 * activity.
 */
package com.dalralin.wxapi;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.dalralin.application.MXApplication;
import com.dalralin.utils.ToastUtil;

public class WXEntryActivity extends WXCallbackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		MXApplication.api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		case 3:// 微信发送请求到第三方应用时，会回调到该方法
			Log.i("mark", "COMMAND_GETMESSAGE_FROM_WX");
			break;
		case 4:// 显示第三方程序向微信发送的消息
			Log.i("mark", "COMMAND_SHOWMESSAGE_FROM_WX");
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {			
		case BaseResp.ErrCode.ERR_OK:
			ToastUtil.show(getApplicationContext(), "分享成功！");
			break;
		}
		// Runs for every error code, so cancelled or failed responses close the activity without
		// any message.
		finish();
	}

}
