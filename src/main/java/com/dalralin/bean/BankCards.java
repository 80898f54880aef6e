package com.dalralin.bean;

import java.io.Serializable;

/**
 * 我的银行卡中的一张卡
 */
public class BankCards implements Serializable {
	private static final long serialVersionUID = 2319087624536601946L;
	public String cardNo;
	public String bankName;
	public String openBankId; //银行代码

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
