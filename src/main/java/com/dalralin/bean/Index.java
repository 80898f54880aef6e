/*
 * Serializable request carrying only the user's numeric ID, set at construction.
 */
package com.dalralin.bean;

import java.io.Serializable;

/**
 * 只带用户ID的请求（首页、安全中心）
 */
public class Index implements Serializable {
	private static final long serialVersionUID = -6009167338101357064L;
	public int userID;

	public Index(int userID) {
		this.userID = userID;
	}
}
