/*
 * Describes one investment row as serializable data. It mixes typed numbers (borrowId, deadline
 * and borrowAmount) with values kept as strings, such as annualRate, investTime, realAmount, hasPI
 * and notPI. There is no explicit constructor, so fields are filled through setters or directly,
 * with numbers starting at 0 and strings at null.
 */
package com.dalralin.bean;

import java.io.Serializable;

/**
 * 用户出借列表结果
 * 
 */
public class UserInvestListResult implements Serializable {

	private static final long serialVersionUID = -6035069080224686736L;

	public String annualRate;

	public String borrowTitle;

	public int borrowId;
	
	public int deadline;
	
	public double borrowAmount;
	
	public String hasPI;

	public String investTime;

	public String notPI;

	public String realAmount;

	public String repayPeriod;

	public String username;

	public int getBorrowId() {
		return borrowId;
	}

	public void setBorrowId(int borrowId) {
		this.borrowId = borrowId;
	}

	public int getDeadline() {
		return deadline;
	}

	public void setDeadline(int deadline) {
		this.deadline = deadline;
	}

	public double getBorrowAmount() {
		return borrowAmount;
	}

	public void setBorrowAmount(double borrowAmount) {
		this.borrowAmount = borrowAmount;
	}



	/**
	 * Reads borrowId under a second name, so getId and getBorrowId always return the same value.
	 */
	public int getId() {
		return borrowId;
	}

	/**
	 * Also writes borrowId, so setId and setBorrowId overwrite each other and the last call wins.
	 * For example, setBorrowId(5) followed by setId(7) leaves both getters returning 7.
	 */
	public void setId(int borrowId) {
		this.borrowId = borrowId;
	}
	
	

	public String getAnnualRate() {
		return annualRate;
	}

	public void setAnnualRate(String annualRate) {
		this.annualRate = annualRate;
	}

	public String getBorrowTitle() {
		return borrowTitle;
	}

	public void setBorrowTitle(String borrowTitle) {
		this.borrowTitle = borrowTitle;
	}

	public String getHasPI() {
		return hasPI;
	}

	public void setHasPI(String hasPI) {
		this.hasPI = hasPI;
	}

	public String getInvestTime() {
		return investTime;
	}

	public void setInvestTime(String investTime) {
		this.investTime = investTime;
	}

	public String getNotPI() {
		return notPI;
	}

	public void setNotPI(String notPI) {
		this.notPI = notPI;
	}

	public String getRealAmount() {
		return realAmount;
	}

	public void setRealAmount(String realAmount) {
		this.realAmount = realAmount;
	}

	public String getRepayPeriod() {
		return repayPeriod;
	}

	public void setRepayPeriod(String repayPeriod) {
		this.repayPeriod = repayPeriod;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Prints only the String fields, so borrowId, deadline and borrowAmount do not appear in the
	 * output.
	 */
	@Override
	public String toString() {
		return "UserInvestListResult [annualRate=" + annualRate
				+ ", borrowTitle=" + borrowTitle + ", hasPI=" + hasPI
				+ ", investTime=" + investTime + ", notPI=" + notPI
				+ ", realAmount=" + realAmount + ", repayPeriod=" + repayPeriod
				+ ", username=" + username + "]";
	}

	

	

}
