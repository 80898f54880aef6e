/*
 * Holds three ints as serializable data: a user id, a page index and a useType code. The no-arg
 * constructor leaves all three at 0 for later filling through setters, while the other constructor
 * sets them in one call.
 */
package com.dalralin.bean;

import java.io.Serializable;

/**
 * 用户红包列表
 * 
 */
public class UserRedbagList implements Serializable {

	private static final long serialVersionUID = 8951131194753040638L;

	public int userID;

	public int pageIndex;

	public int useType;

	

	public UserRedbagList() {
		super();
	}

	public UserRedbagList(int userID, int pageIndex, int useType) {
		super();
		this.userID = userID;
		this.pageIndex = pageIndex;
		this.useType = useType;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getUseType() {
		return useType;
	}

	public void setUseType(int useType) {
		this.useType = useType;
	}

	

	
}
