/*
 * One account-flow row: the record time and fund mode as strings, and income, spending and
 * usableSum as doubles, each exposed by a getter.
 */
package com.dalralin.bean;

import java.io.Serializable;

/**
 * 资金流水的一行
 */
public class UserDealRecordResult implements Serializable {
	private static final long serialVersionUID = 4723049116205583290L;
	public String recordTime; //yyyy-MM-dd HH:mm:ss
	public String fundMode;
	public double income;
	public double spending;
	public double usableSum;

	public String getRecordTime() {
		return recordTime;
	}

	public String getFundMode() {
		return fundMode;
	}

	public double getIncome() {
		return income;
	}

	public double getSpending() {
		return spending;
	}

	public double getUsableSum() {
		return usableSum;
	}
}
