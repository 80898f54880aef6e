/*
 * Holds the data for a user putting money into one bid: the user, the target id, a double amount,
 * a number string, an agreeFlag int, an optional JSONArray of red-bag ids, a pwd string and an
 * originDevice code. Four constructors fill growing subsets of these fields, from none up to all
 * eight. Any field a constructor does not take keeps its default of 0 or null until a setter fills
 * it. toString prints every field, and the JSONArray is printed through its own toString.
 */
package com.dalralin.bean;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

/**
 * 用户出借购买标
 * 
 */
public class UserBidInvestment implements Serializable {

	private static final long serialVersionUID = 1642615577917842128L;

	public int userID;

	public int id;

	public double amount;

	public String number;

	public int agreeFlag;

	/**
	 * Stays null with the no-arg and five-argument constructors; the six- and eight-argument
	 * constructors store the array reference passed in.
	 */
	public JSONArray userRedbagId;
	
	public String pwd;
	
	public int originDevice;

	/**
	 * This is the only constructor that also sets pwd and originDevice.
	 */
	public UserBidInvestment(int userID, int id, double amount, String number,
			int agreeFlag, JSONArray userRedbagId, String pwd, int originDevice) {
		super();
		this.userID = userID;
		this.id = id;
		this.amount = amount;
		this.number = number;
		this.agreeFlag = agreeFlag;
		this.userRedbagId = userRedbagId;
		this.pwd = pwd;
		this.originDevice = originDevice;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getOriginDevice() {
		return originDevice;
	}

	public void setOriginDevice(int originDevice) {
		this.originDevice = originDevice;
	}

	public JSONArray getUserRedbagId() {
		return userRedbagId;
	}

	public void setUserRedbagId(JSONArray userRedbagId) {
		this.userRedbagId = userRedbagId;
	}

	/**
	 * Leaves every field at its default, for code that fills the object through setters or the
	 * public fields.
	 */
	public UserBidInvestment() {
		super();
	}

	public UserBidInvestment(int userID, int id, double amount, String number,
			int agreeFlag) {
		super();
		this.userID = userID;
		this.id = id;
		this.amount = amount;
		this.number = number;
		this.agreeFlag = agreeFlag;
	}
	
	public UserBidInvestment(int userID, int id, double amount, String number,
			int agreeFlag, JSONArray userRedbagId) {
		super();
		this.userID = userID;
		this.id = id;
		this.amount = amount;
		this.number = number;
		this.agreeFlag = agreeFlag;
		this.userRedbagId = userRedbagId;
	}
	
	

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getAgreeFlag() {
		return agreeFlag;
	}

	public void setAgreeFlag(int agreeFlag) {
		this.agreeFlag = agreeFlag;
	}

	@Override
	public String toString() {
		return "UserBidInvestment [userID=" + userID + ", id=" + id
				+ ", amount=" + amount + ", number=" + number + ", agreeFlag="
				+ agreeFlag + ", userRedbagId=" + userRedbagId + ", pwd="
				+ pwd + ", originDevice=" + originDevice + "]";
	}

}
