/*
 * Plain serializable record with one getter per public field; both limits are doubles, one per
 * transaction and one per day.
 */
package com.dalralin.bean;

import java.io.Serializable;

/**
 * 可选银行及其限额
 */
public class BankTypeListResult implements Serializable {
	private static final long serialVersionUID = 6638427160021843911L;
	public String bankName;
	public String bankType;
	public double singleDealLimit;
	public double singleDayLimit;

	public String getBankName() {
		return bankName;
	}

	public String getBankType() {
		return bankType;
	}

	public double getSingleDealLimit() {
		return singleDealLimit;
	}

	public double getSingleDayLimit() {
		return singleDayLimit;
	}
}
