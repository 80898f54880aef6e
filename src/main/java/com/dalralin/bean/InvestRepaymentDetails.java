/*
 * Serializable request pair of a project id and a user id, both Strings, set together by the only
 * constructor.
 */
package com.dalralin.bean;

import java.io.Serializable;

public class InvestRepaymentDetails implements Serializable {
    //		borrowId	投资项目ID
    private static final long serialVersionUID = 2484743182775187317L;
    public String borrowId;
    /**
     * A String here, while BankTypeList and PushUser keep user ids as ints.
     */
    public String userID;

    public InvestRepaymentDetails(String borrowId, String userID) {
        this.borrowId = borrowId;
        this.userID = userID;
    }

    public String getBorrowId() {
        return borrowId;
    }

    public void setBorrowId(String borrowId) {
        this.borrowId = borrowId;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
