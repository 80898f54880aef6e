/*
 * Holds a user's security summary as serializable data: a bank-card count and status, an identity
 * number and its status, a real name, a platform-account flag and a customer id. There is no
 * explicit constructor, so the ints and the long start at 0 and the strings at null until set.
 */
package com.dalralin.bean;

import java.io.Serializable;

/**
 * 安全中心类型
 *
 */
public class UserSecurityInfo implements Serializable {

	private static final long serialVersionUID = -138735242725057165L;
	
	public int bankCardNum;
	
	public int bankCardStatus; //1未认证  4成功

	public int idNoStatus; //1未认证  4成功

	public String idNo;
	
	public String realName;
	
	/**
	 * Kept as a String while both status fields are ints, so its values are text rather than
	 * numbers.
	 */
	public String custUsrFlag; //0:用户未开通第三方平台账户 1:用户已经绑定第三方平台账户，CustUsrFlag为0时以下参数都为空
	
	public long usrCustId;
	
	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getCustUsrFlag() {
		return custUsrFlag;
	}

	public void setCustUsrFlag(String custUsrFlag) {
		this.custUsrFlag = custUsrFlag;
	}

	public int getBankCardNum() {
		return bankCardNum;
	}

	public void setBankCardNum(int bankCardNum) {
		this.bankCardNum = bankCardNum;
	}

	
	public long getUsrCustId() {
		return usrCustId;
	}

	public void setUsrCustId(long usrCustId) {
		this.usrCustId = usrCustId;
	}

	public int getBankCardStatus() {
		return bankCardStatus;
	}

	public void setBankCardStatus(int bankCardStatus) {
		this.bankCardStatus = bankCardStatus;
	}

	public int getIdNoStatus() {
		return idNoStatus;
	}

	public void setIdNoStatus(int idNoStatus) {
		this.idNoStatus = idNoStatus;
	}

	
	
	
	

	
}
