/*
 * Quick-charge response; callers must null-check cardNo before formatting it, because an unbound
 * account leaves it null, and the two limits are doubles read through plain getters.
 */
package com.dalralin.bean;

import java.io.Serializable;

/**
 * 快捷充值信息：已绑定的卡（如 6200000000001234(招商银行)，未绑定为 null）与限额
 */
public class UserChargeQPInfo implements Serializable {
	private static final long serialVersionUID = -7390221596403322047L;
	public String cardNo;
	public String bankType;
	public double singleDealLimit;
	public double singleDayLimit;

	public String getCardNo() {
		return cardNo;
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
