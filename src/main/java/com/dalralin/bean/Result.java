/*
 * Common response envelope; value stays raw JSON text for each caller to parse into its own result
 * type, and code is public with no getter.
 */
package com.dalralin.bean;

import java.io.Serializable;

/**
 * 服务器返回的公共结构：status 0 成功，-1 且 msg 为"您尚未登录"时需重新登录；value 为 JSON 文本
 */
public class Result implements Serializable {
	private static final long serialVersionUID = 3162874417370342318L;
	public int status;
	public String msg;
	public String value;
	public int code;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public String getValue() {
		return value;
	}
}
