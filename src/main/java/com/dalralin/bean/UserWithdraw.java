/*
 * Withdrawal request naming the user, the amount as a double, and the target card by both its id
 * and its card number, all set by the constructor.
 */
package com.dalralin.bean;

import java.io.Serializable;

/**
 * 提现请求
 */
public class UserWithdraw implements Serializable {
	private static final long serialVersionUID = 5135062818542470713L;
	public int userID;
	public double amount;
	public int cardId;
	public String cardNo;

	public UserWithdraw(int userID, double amount, int cardId, String cardNo) {
		this.userID = userID;
		this.amount = amount;
		this.cardId = cardId;
		this.cardNo = cardNo;
	}
}
