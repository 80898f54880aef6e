/*
 * Holds a user id, a mobile number, a mac string and a userPwd string as serializable data. Three
 * constructors each set a different subset of these fields, and the fields they skip stay null or
 * 0.
 */
package com.dalralin.bean;

import java.io.Serializable;

public class UserForgetPwdGetMac implements Serializable {

	private static final long serialVersionUID = 2578588375241900656L;

	
	public int userID;
	
	public String mobileNum;
	
	public String mac;
	
	/**
	 * Set only by the first constructor or through the public field, as it has no accessor pair.
	 */
	public String userPwd;

	

	/**
	 * Takes userPwd first and userID last, the reverse of the other two constructors, and leaves
	 * mac null.
	 */
	public UserForgetPwdGetMac(String userPwd, String mobileNum,
			int userID) {
		super();
		this.userID = userID;
		this.mobileNum = mobileNum;
		this.userPwd = userPwd;
	}
	
	public UserForgetPwdGetMac(int userID, String mobileNum) {
		super();
		this.userID = userID;
		this.mobileNum = mobileNum;
	}
	
	public UserForgetPwdGetMac(int userID, String mobileNum,String mac) {
		super();
		this.userID = userID;
		this.mobileNum = mobileNum;
		this.mac = mac;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}	
	

}
