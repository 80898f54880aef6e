/*
 * Holds four strings as serializable data: a mobile number, userPwd, mac and invitionCode. The
 * no-arg constructor leaves all four null for filling through setters. The other constructor takes
 * them in the order mobileNum, userPwd, mac, invitionCode.
 */
package com.dalralin.bean;

import java.io.Serializable;

public class UserRegisterV2 implements Serializable {

	private static final long serialVersionUID = -3142762581433403745L;

	public String mobileNum;
	
	public String userPwd;
	
	public String mac;
	
	public String invitionCode;

	public UserRegisterV2() {
		super();
	}

	public UserRegisterV2(String mobileNum, String userPwd, String mac,
			String invitionCode) {
		super();
		this.mobileNum = mobileNum;
		this.userPwd = userPwd;
		this.mac = mac;
		this.invitionCode = invitionCode;
	}

	public String getInvitionCode() {
		return invitionCode;
	}

	public void setInvitionCode(String invitionCode) {
		this.invitionCode = invitionCode;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
	
	
	
	
	
}
