/*
 * Login response carrying the session ID, the user's numeric id, name and phone, a random value
 * and the third-party account flag; every field has a getter.
 */
package com.dalralin.bean;

import java.io.Serializable;

/**
 * 登录返回
 */
public class UserLoginResult implements Serializable {
	private static final long serialVersionUID = -5562839139183349725L;
	public int id;
	public String sessionId;
	public String username;
	public String mobilePhone;
	public String random;
	public String custUsrFlag; //0:未开通第三方平台账户 1:已开通

	public int getId() {
		return id;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getUsername() {
		return username;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getRandom() {
		return random;
	}

	public String getCustUsrFlag() {
		return custUsrFlag;
	}
}
