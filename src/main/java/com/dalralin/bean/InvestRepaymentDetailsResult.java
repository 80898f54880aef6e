/*
 * Serializable row for one repayment period: date, period label, status, total, interest and
 * principal are all Strings, plus an int amountType. It can be built empty and filled through
 * setters, or filled all at once through the seven-argument constructor.
 */
package com.dalralin.bean;

import java.io.Serializable;

public class InvestRepaymentDetailsResult implements Serializable {
    /*	repayDate	:	2015-09-01
        repayPeriod	:	第1期
        repayStatus	:	0						：还款状态（初始为0）
       	still	:	93333.33				：本息合计
        stillInterest	:	2400.00	；本期利息
        stillPrincipal	:	90933.33	；本期本金
        amountType	:	0	;规定还款状态标识（0-未还款，1-未还款）
        */

    private static final long serialVersionUID = 7027931618687573991L;
    public String repayDate;
    public String repayPeriod;
    public String repayStatus;
    /**
     * The sample numbers show the total is principal plus interest, 90933.33 + 2400.00 = 93333.33;
     * nothing here computes or checks that sum.
     */
    public String still;
    public String stillInterest;
    public String stillPrincipal;
    /**
     * The only int field; the others are text, so it is the one value callers can compare without
     * parsing.
     */
    public int amountType;

    /**
     * Leaves every String null and amountType 0.
     */
    public InvestRepaymentDetailsResult() {

    }

    /**
     * Arguments go in field order with amountType last. The first six are all Strings, so swapping
     * two of them, such as stillInterest and stillPrincipal, still compiles.
     */
    public InvestRepaymentDetailsResult(String repayDate,
                                        String repayPeriod,
                                        String repayStatus,
                                        String still,
                                        String stillInterest,
                                        String stillPrincipal,
                                        int amountType) {
        this.repayDate = repayDate;
        this.repayPeriod = repayPeriod;
        this.repayStatus = repayStatus;
        this.still = still;
        this.stillInterest = stillInterest;
        this.stillPrincipal = stillPrincipal;
        this.amountType = amountType;
    }

    public int getAmountType() {
        return amountType;
    }

    public void setAmountType(int amountType) {
        this.amountType = amountType;
    }

    public String getRepayDate() {
        return repayDate;
    }

    public void setRepayDate(String repayDate) {
        this.repayDate = repayDate;
    }

    public String getRepayPeriod() {
        return repayPeriod;
    }

    public void setRepayPeriod(String repayPeriod) {
        this.repayPeriod = repayPeriod;
    }

    public String getRepayStatus() {
        return repayStatus;
    }

    public void setRepayStatus(String repayStatus) {
        this.repayStatus = repayStatus;
    }

    public String getStill() {
        return still;
    }

    public void setStill(String still) {
        this.still = still;
    }

    public String getStillInterest() {
        return stillInterest;
    }

    public void setStillInterest(String stillInterest) {
        this.stillInterest = stillInterest;
    }

    public String getStillPrincipal() {
        return stillPrincipal;
    }

    public void setStillPrincipal(String stillPrincipal) {
        this.stillPrincipal = stillPrincipal;
    }
}
