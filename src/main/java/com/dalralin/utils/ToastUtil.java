package com.dalralin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

/**
 * 自定义toast工具类
 * 
 * You should call the show() method to display the Toast message.
 * <p>e.g. {@code ToastUtil.show(context, "message.");}
 */
@SuppressLint("NewApi")
public class ToastUtil {	
	
	public static void show(Context context,String msg){
		if (context != null) {
			show(context, msg,Toast.LENGTH_SHORT);
		}
	}
	
	public static void show(Context context, String msg,int duration) {
		if (context != null && !msg.isEmpty()) {
			Toast.makeText(context, msg, duration).show();
		}
	}
}
