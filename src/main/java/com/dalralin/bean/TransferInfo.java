/*
 * Serializable record of ten counters and amounts, all shown with sample value 0. It has only the
 * default constructor, so each field starts at 0 until a setter or direct field write changes it.
 * Eight fields are ints, and two, borrowAmount and forRepayPI, are longs.
 */
package com.dalralin.bean;

import java.io.Serializable;

public class TransferInfo implements Serializable {

    private static final long serialVersionUID = -4066103128811902479L;
    public int hasI; //	示例数据:0
    public int badFICount; //	示例数据:0
    public int hasFICount; //	示例数据:0
    public int forPI; //	示例数据:0
    public int publishBorrow; //	示例数据:0
    public int successBorrow; //	示例数据:0
    public int repayBorrow; //	示例数据:0
    /**
     * A long, so it can hold totals beyond the int limit of 2147483647 that caps investAmount
     * below.
     */
    public long borrowAmount; //	示例数据:0
    public int investAmount; //	示例数据:0
    /**
     * Also a long, and its getter and setter use long too, so no narrowing happens on the way in
     * or out.
     */
    public long forRepayPI; //	示例数据:0

    /**
     * Accessors are listed alphabetically rather than in field order; each one only reads or
     * assigns its field.
     */
    public int getBadFICount() {
        return badFICount;
    }

    public void setBadFICount(int badFICount) {
        this.badFICount = badFICount;
    }

    public long getBorrowAmount() {
        return borrowAmount;
    }

    public void setBorrowAmount(long borrowAmount) {
        this.borrowAmount = borrowAmount;
    }

    public int getForPI() {
        return forPI;
    }

    public void setForPI(int forPI) {
        this.forPI = forPI;
    }

    public long getForRepayPI() {
        return forRepayPI;
    }

    public void setForRepayPI(long forRepayPI) {
        this.forRepayPI = forRepayPI;
    }

    public int getHasFICount() {
        return hasFICount;
    }

    public void setHasFICount(int hasFICount) {
        this.hasFICount = hasFICount;
    }

    public int getHasI() {
        return hasI;
    }

    public void setHasI(int hasI) {
        this.hasI = hasI;
    }

    public int getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(int investAmount) {
        this.investAmount = investAmount;
    }

    public int getPublishBorrow() {
        return publishBorrow;
    }

    public void setPublishBorrow(int publishBorrow) {
        this.publishBorrow = publishBorrow;
    }

    public int getRepayBorrow() {
        return repayBorrow;
    }

    public void setRepayBorrow(int repayBorrow) {
        this.repayBorrow = repayBorrow;
    }

    public int getSuccessBorrow() {
        return successBorrow;
    }

    public void setSuccessBorrow(int successBorrow) {
        this.successBorrow = successBorrow;
    }
}
