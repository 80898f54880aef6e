/*
 * Holds one user's auto-bid settings as plain serializable data. The data is an amount, a status
 * int, a rate range in rateStart and rateEnd, a deadline range in deadlineStart and deadlineEnd,
 * and two balance figures. Every field is a public int, so callers can use either the field or its
 * accessor pair, and both reach the same value.
 */
package com.dalralin.bean;

import java.io.Serializable;

public class UserAutoBidResult implements Serializable {

	private static final long serialVersionUID = 7936551831226954128L;

	/**
	 * Has no accessor pair, so it is read and written only through this public field.
	 */
	public int userID;
	
	public int bidAmount;
	
	public int bidStatus;
	
	public int rateEnd;
	
	public int deadlineStart;
	
	public int deadlineEnd;
	
	public int rateStart;
	
	public int usableSum;
	
	public int remandAmount;
	
	public UserAutoBidResult() {
		super();
	}
	
	/**
	 * Sets every field except usableSum, which stays 0 until setUsableSum is called; the arguments
	 * put rateEnd before rateStart.
	 */
	public UserAutoBidResult(int userID, int bidAmount, int bidStatus,
			int rateEnd, int deadlineStart, int deadlineEnd, int rateStart,
			int remandAmount) {
		super();
		this.userID = userID;
		this.bidAmount = bidAmount;
		this.bidStatus = bidStatus;
		this.rateEnd = rateEnd;
		this.deadlineStart = deadlineStart;
		this.deadlineEnd = deadlineEnd;
		this.rateStart = rateStart;
		this.remandAmount = remandAmount;
	}

	
	
	public int getBidAmount() {
		return bidAmount;
	}

	public void setBidAmount(int bidAmount) {
		this.bidAmount = bidAmount;
	}

	public int getBidStatus() {
		return bidStatus;
	}

	public void setBidStatus(int bidStatus) {
		this.bidStatus = bidStatus;
	}

	public int getRateEnd() {
		return rateEnd;
	}

	public void setRateEnd(int rateEnd) {
		this.rateEnd = rateEnd;
	}

	public int getDeadlineStart() {
		return deadlineStart;
	}

	public void setDeadlineStart(int deadlineStart) {
		this.deadlineStart = deadlineStart;
	}

	public int getDeadlineEnd() {
		return deadlineEnd;
	}

	public void setDeadlineEnd(int deadlineEnd) {
		this.deadlineEnd = deadlineEnd;
	}

	public int getRateStart() {
		return rateStart;
	}

	public void setRateStart(int rateStart) {
		this.rateStart = rateStart;
	}

	public int getUsableSum() {
		return usableSum;
	}

	public void setUsableSum(int usableSum) {
		this.usableSum = usableSum;
	}

	public int getRemandAmount() {
		return remandAmount;
	}

	public void setRemandAmount(int remandAmount) {
		this.remandAmount = remandAmount;
	}
	
	
	
}
