package com.dalralin.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalralin.R;
import com.dalralin.activity.ContactFriendsActivity;
import com.dalralin.application.MXApplication;
import com.dalralin.common.APPConstants;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * 邀请好友：分享到微信好友、朋友圈，或从手机通讯录发短信邀请
 */
public class InviteDialog extends Dialog implements View.OnClickListener {
	private Activity activity;

	public InviteDialog(Context context, Activity activity, int theme) {
		super(context, theme);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_invite);
		findViewById(R.id.share_session).setOnClickListener(this);
		findViewById(R.id.share_timeline).setOnClickListener(this);
		findViewById(R.id.share_phone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_session:
			shareToWeixin(SendMessageToWX.Req.WXSceneSession);
			break;
		case R.id.share_timeline:
			shareToWeixin(SendMessageToWX.Req.WXSceneTimeline);
			break;
		case R.id.share_phone:
			activity.startActivity(new Intent(activity, ContactFriendsActivity.class));
			break;
		}
		dismiss();
	}

	private void shareToWeixin(int scene) {
		// 邀请码为邀请人的手机号
		WXWebpageObject webpage = new WXWebpageObject(APPConstants.getServer() + "/app/instruction/invite?code="
				+ MXApplication.preferences.getString("user_phone_num", ""));
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "邀请好友";
		msg.description = "注册时填写我的邀请码 " + MXApplication.preferences.getString("user_phone_num", "");
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		MXApplication.api.sendReq(req);
	}
}
