/*
 * Serializable set of five String fields: mobile number, user name, password, mac and invitation
 * code. Four constructors fill different subsets and leave the others null, and every field has a
 * getter and setter.
 */
package com.dalralin.bean;

import java.io.Serializable;

public class User implements Serializable {
    private static final long serialVersionUID = 8960738950257330487L;
    public String mobileNum;
    public String userName;
    public String userPwd;
    public String mac;
    public String invitionCode;

    /**
     * Sets only mobileNum.
     */
    public User(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    /**
     * Sets only userName and userPwd; mobileNum, mac and invitionCode stay null.
     */
    public User(String userName, String userPwd) {
        this.userName = userName;
        this.userPwd = userPwd;
    }

    /**
     * The invitation code comes first, before mobileNum, unlike the four-argument form; since all
     * five arguments are Strings, a call in the wrong order still compiles.
     */
    public User(String invitionCode, String mobileNum, String userName, String userPwd, String mac) {
        this.mobileNum = mobileNum;
        this.userName = userName;
        this.userPwd = userPwd;
        this.mac = mac;
        this.invitionCode = invitionCode;
    }

    /**
     * Same as the five-argument form without the invitation code, which stays null.
     */
    public User(String mobileNum, String userName, String userPwd, String mac) {
        this.mobileNum = mobileNum;
        this.userName = userName;
        this.userPwd = userPwd;
        this.mac = mac;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getInvitionCode() {
        return invitionCode;
    }

    public void setInvitionCode(String invitionCode) {
        this.invitionCode = invitionCode;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
