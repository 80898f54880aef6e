/*
 * Project-detail response; ControlFragment reads the borrower strings directly and the nested
 * records through the getters, while InvestDetailPageOneFragment reads only borrowInfo.
 */
package com.dalralin.bean;

import java.io.Serializable;

/**
 * 项目详情返回：项目信息、借款人信息与信用记录、项目介绍 HTML
 */
public class ViewInvestDetailsResult implements Serializable {
	private static final long serialVersionUID = 8251905862208766313L;
	public BorrowInfo borrowInfo;
	/**
	 * May be null; ControlFragment then skips the credit rows.
	 */
	public TransferInfo transferInfo; //借款人信用记录
	public String farmorinfoHtml; //项目介绍
	// 借款人信息
	public String realName;
	public String sex;
	public String orgName;
	public String companyLine;
	public String highestEdu;
	public String job;
	public String monthlyIncome;
	public String workYear;

	public BorrowInfo getBorrowInfo() {
		return borrowInfo;
	}

	public TransferInfo getTransferInfo() {
		return transferInfo;
	}

	public String getFarmorinfoHtml() {
		return farmorinfoHtml;
	}
}
