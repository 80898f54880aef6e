/*
 * Holds per-user investment figures as serializable data: two double sums, the hasInvest and
 * investCopy ints, a custUsrFlag int and a red-bag count. There is only the implicit constructor,
 * so every field starts at 0 until a setter or the public field writes it.
 */
package com.dalralin.bean;

import java.io.Serializable;

public class UserBidInvestmentInfoResult implements Serializable {

	private static final long serialVersionUID = -8407104164433055276L;
	
	public double investAmout;

	public double usableSum;

	
	
	public int hasInvest;
	
	public int investCopy;
	
	public int custUsrFlag;

	public int getHasInvest() {
		return hasInvest;
	}

	public void setHasInvest(int hasInvest) {
		this.hasInvest = hasInvest;
	}

	public int getUserRedbagNum() {
		return userRedbagNum;
	}

	public void setUserRedbagNum(int userRedbagNum) {
		this.userRedbagNum = userRedbagNum;
	}

	/**
	 * Read and written by getUserRedbagNum and setUserRedbagNum above.
	 */
	public int userRedbagNum;

	public int getCustUsrFlag() {
		return custUsrFlag;
	}

	public void setCustUsrFlag(int custUsrFlag) {
		this.custUsrFlag = custUsrFlag;
	}

	public int getInvestCopy() {
		return investCopy;
	}

	public void setInvestCopy(int investCopy) {
		this.investCopy = investCopy;
	}

	public double getInvestAmout() {
		return investAmout;
	}

	public void setInvestAmout(double investAmout) {
		this.investAmout = investAmout;
	}

	public double getUsableSum() {
		return usableSum;
	}

	public void setUsableSum(double usableSum) {
		this.usableSum = usableSum;
	}
	
	

}
