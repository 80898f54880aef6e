/*
 * One investor row for a project: name, amount and time, all kept as strings, so no numeric or
 * date parsing happens here.
 */
package com.dalralin.bean;

import java.io.Serializable;

/**
 * 项目的投资记录
 */
public class InvestWithInvestorResult implements Serializable {
	private static final long serialVersionUID = -2284307036716331012L;
	public String username;
	public String investAmount;
	public String investTime;

	public String getUsername() {
		return username;
	}

	public String getInvestAmount() {
		return investAmount;
	}

	public String getInvestTime() {
		return investTime;
	}
}
