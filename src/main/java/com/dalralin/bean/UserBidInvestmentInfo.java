/*
 * Request naming a project both by its numeric id and by its number string, together with the
 * user's ID, all set in the constructor.
 */
package com.dalralin.bean;

import java.io.Serializable;

/**
 * 投资信息请求：用户ID、项目ID、项目编号
 */
public class UserBidInvestmentInfo implements Serializable {
	private static final long serialVersionUID = 1894023354276870155L;
	public int userID;
	public int id;
	public String number;

	public UserBidInvestmentInfo(int userID, int id, String number) {
		this.userID = userID;
		this.id = id;
		this.number = number;
	}
}
