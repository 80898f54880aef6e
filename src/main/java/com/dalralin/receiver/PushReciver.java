/*
 * Ignores the intent's contents and calls startService for RunService on each broadcast it
 * receives.
 */
package com.dalralin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalralin.service.RunService;

/**
 * RunService 设置的闹钟（com.example.clock）每分钟到达一次，重新启动 RunService 执行计时和上传
 */
public class PushReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, RunService.class));
	}
}
