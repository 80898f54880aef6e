/*
 * Pairs a user id with a page index as serializable data; the only constructor requires both, and
 * the setters can replace either value afterwards.
 */
package com.dalralin.bean;

import java.io.Serializable;

public class UserDealRecord implements Serializable  {
	
	private static final long serialVersionUID = -698218831076552501L;

	public int userID;
	
	public int pageIndex;

	public UserDealRecord(int userID, int pageIndex) {
		super();
		this.userID = userID;
		this.pageIndex = pageIndex;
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
	
	
	

}
