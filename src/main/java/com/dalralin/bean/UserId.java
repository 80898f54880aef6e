/*
 * Wraps a user id held as a String, plus either a mobile number or a borrow id, as serializable
 * data. Each of the three constructors sets userID and at most one other field. An unset mobileNum
 * is null and an unset borrowId is 0.
 */
package com.dalralin.bean;

import java.io.Serializable;

public class UserId implements Serializable {

	private static final long serialVersionUID = -6351989100939530660L;

	public String userID;
	
	public String mobileNum;
	
	public int borrowId;

	

	public UserId(String userID) {
		super();
		this.userID = userID;
	}
	
	public UserId(String userID, String mobileNum) {
		super();
		this.userID = userID;
		this.mobileNum = mobileNum;
	}
	
	public UserId(String userID, int borrowId) {
		super();
		this.userID = userID;
		this.borrowId = borrowId;
	}

	public int getBorrowId() {
		return borrowId;
	}

	public void setBorrowId(int borrowId) {
		this.borrowId = borrowId;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}
	
	

}
