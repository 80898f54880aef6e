/*
 * Serializable card record exposing each public field through a getter; BankCards extends it
 * without adding fields, so both types carry the same data.
 */
package com.dalralin.bean;

import java.io.Serializable;

/**
 * 提现用的银行卡
 */
public class UserBankCardListResult implements Serializable {
	private static final long serialVersionUID = -812377210640815532L;
	public int id;
	public String cardNo;
	public String bankName;
	public String openBankId; //银行代码

	public int getId() {
		return id;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getBankName() {
		return bankName;
	}

	public String getOpenBankId() {
		return openBankId;
	}
}
