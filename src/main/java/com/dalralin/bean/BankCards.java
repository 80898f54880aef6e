/*
 * Adds no fields, so a card here carries exactly the data of UserBankCardListResult under its own
 * type.
 */
package com.dalralin.bean;

/**
 * 我的银行卡中的一张卡，与提现用的银行卡结构相同
 */
public class BankCards extends UserBankCardListResult {
	private static final long serialVersionUID = 2319087624536601946L;
}
