/*
 * Holds three ints as serializable data: a user id, an investType code and a page index. The only
 * constructor takes all three in that order, and each setter can replace one value afterwards.
 */
package com.dalralin.bean;

import java.io.Serializable;

public class UserInvestList implements Serializable {

	private static final long serialVersionUID = -487093740914778183L;
	
	public int userID;
	
	public int investType;
	
	public int pageIndex;

	public UserInvestList(int userID, int investType, int pageIndex) {
		super();
		this.userID = userID;
		this.investType = investType;
		this.pageIndex = pageIndex;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getInvestType() {
		return investType;
	}

	public void setInvestType(int investType) {
		this.investType = investType;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	
	
	


}
