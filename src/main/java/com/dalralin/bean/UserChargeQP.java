/*
 * Holds a user id, a money value kept as a long, and two strings, cardDcFlag and bankType, as
 * serializable data. The single constructor requires all four values, so an instance never starts
 * empty. The setters can then change the values one at a time.
 */
package com.dalralin.bean;

import java.io.Serializable;

public class UserChargeQP implements Serializable {

	private static final long serialVersionUID = 1689047739159467936L;

	public int userID;

	public long money;
	
	public String cardDcFlag;
	
	public String bankType;

	public UserChargeQP(int userID, long money, String cardDcFlag,
			String bankType) {
		super();
		this.userID = userID;
		this.money = money;
		this.cardDcFlag = cardDcFlag;
		this.bankType = bankType;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public long getMoney() {
		return money;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public String getCardDcFlag() {
		return cardDcFlag;
	}

	public void setCardDcFlag(String cardDcFlag) {
		this.cardDcFlag = cardDcFlag;
	}

	public String getBankType() {
		return bankType;
	}

	public void setBankType(String bankType) {
		this.bankType = bankType;
	}
	
	
	
}
