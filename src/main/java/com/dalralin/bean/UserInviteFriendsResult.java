/*
 * Holds a count of invited friends, a double red-bag total and a list of Friends as serializable
 * data. friendsNum is stored on its own and is not derived from the size of the list.
 */
package com.dalralin.bean;

import java.io.Serializable;
import java.util.List;

public class UserInviteFriendsResult implements Serializable {

	private static final long serialVersionUID = -6169629270621035140L;
	
	public int friendsNum;
	
	public double  redbagTotalAmout;
	
	public List<Friends> friends;

	public int getFriendsNum() {
		return friendsNum;
	}

	public void setFriendsNum(int friendsNum) {
		this.friendsNum = friendsNum;
	}

	public double getRedbagTotalAmout() {
		return redbagTotalAmout;
	}

	public void setRedbagTotalAmout(double redbagTotalAmout) {
		this.redbagTotalAmout = redbagTotalAmout;
	}

	/**
	 * Exposes the friends field under the accessor name list, so getList and setList read and
	 * replace that same reference.
	 */
	public List<Friends> getList() {
		return friends;
	}

	public void setList(List<Friends> list) {
		this.friends = list;
	}
	
}
