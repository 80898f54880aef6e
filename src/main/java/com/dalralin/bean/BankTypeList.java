/*
 * Serializable holder for three int fields (a user id, a pay type and a device flag), each shown
 * with sample value 1; the fields are public and also reachable through plain getters and setters.
 */
package com.dalralin.bean;

import java.io.Serializable;

public class BankTypeList implements Serializable {
    private static final long serialVersionUID = -6453280917979083444L;
    public int userID; //	示例数据:1
    public int payType; //	示例数据:1
    public int forDevice; //	示例数据:1

    /**
     * Leaves all three fields at 0.
     */
    public BankTypeList() {

    }

    public BankTypeList(int userID, int payType, int forDevice) {
        this.userID = userID;
        this.payType = payType;
        this.forDevice = forDevice;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getForDevice() {
        return forDevice;
    }

    public void setForDevice(int forDevice) {
        this.forDevice = forDevice;
    }
}
