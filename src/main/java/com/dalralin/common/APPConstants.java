/*
 * Builds request URLs as the server address, then /app/, then the method name, so getURL("login")
 * ends in /app/login.
 */
package com.dalralin.common;

import com.dalralin.application.MXApplication;

/**
 * 服务器地址。地址取系统属性 dalralin.server，缺省为本机 8080 端口；
 * 需要登录的接口在地址后带上 sessionId（请求前会清除 cookie）
 */
public class APPConstants {

	public static String getServer() {
		return System.getProperty("dalralin.server", "http://127.0.0.1:8080");
	}

	public static String getURL(String method) {
		return getServer() + "/app/" + method;
	}

	public static String getSessionURL(String method) {
		String session = MXApplication.preferences.getString("session", "");
		// A non-empty saved session wins; when it is empty and MXApplication.sessionId is also
		// null, the parameter is sent with no value.
		if (session.isEmpty() && MXApplication.sessionId != null) {
			// 注册过程中尚未登录，用获取验证码时返回的 sessionId
			session = MXApplication.sessionId;
		}
		return getURL(method) + "?sessionId=" + session;
	}
}
