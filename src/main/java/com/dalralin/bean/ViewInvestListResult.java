/*
 * One row of the project list, a flat record with a getter per field; id and number both identify
 * the project, and UserBidInvestmentInfo also carries both.
 */
package com.dalralin.bean;

import java.io.Serializable;

/**
 * 项目列表的一行
 */
public class ViewInvestListResult implements Serializable {
	private static final long serialVersionUID = -3361700270233536020L;
	public int id;
	public String number;
	public String borrowTitle;
	public int annualRate; //年利率（百分比）
	public int deadline; //借款期限（月）
	public int borrowAmount; //借款总额（元）
	public String borrowAmountExtend; //显示用的借款总额
	public int borrowStatus; //2 投资中
	/**
	 * A whole int here, whereas the detail page's schedules arrives as a string and is parsed
	 * there.
	 */
	public int schedules; //进度百分比

	public int getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public String getBorrowTitle() {
		return borrowTitle;
	}

	public int getAnnualRate() {
		return annualRate;
	}

	public int getDeadline() {
		return deadline;
	}

	public int getBorrowAmount() {
		return borrowAmount;
	}

	public String getBorrowAmountExtend() {
		return borrowAmountExtend;
	}

	public int getBorrowStatus() {
		return borrowStatus;
	}

	public int getSchedules() {
		return schedules;
	}
}
