/*
 * Serializable record of one project's details in sixteen public fields, each with a getter and
 * setter that read or assign it unchanged. borrowAmount, the rates, the times and schedules are
 * Strings, while investAmount, the counts, status, deadline, id and paymentMode are ints.
 */
package com.dalralin.bean;

import java.io.Serializable;

public class BorrowInfo implements Serializable {


    /*功能		:	获取用户投资项目的详情

    详细说明	:
        borrowTitle		项目标题
        borrowAmount	借款总额
        investAmount		已投金额
        investNum			投资人数
        borrowStatus		项目状态（0-准备发布，1-初审中，2-初审不通过，3-投资中，4-投资满标，5-还款中，6-还款完成）
        ''monthRate''		月利率
        ''annualRate''		年利率
        ''deadline''			借款期限
        ''number''			项目编号
        ''borrowInfo''		借款详情
        ''assuranceMode''保证方式
        ''id''				项目id
        paymentMode		付款方式
        investStartTime	投资开始时间
        investendtTime		投资结束时间
        schedules			投资进度

     */
    private static final long serialVersionUID = -5467334813906139265L;
    public String borrowTitle;
    /**
     * Held as a String while investAmount below is an int, so comparing or subtracting them needs
     * borrowAmount parsed first.
     */
    public String borrowAmount;
    public int investAmount;
    public int investNum;
    /**
     * Plain int with no range check; the setter accepts values outside the 0 to 6 codes listed
     * above.
     */
    public int borrowStatus;
    /**
     * Both rates are kept as text exactly as set; nothing here parses or checks them.
     */
    public String monthRate;
    public String annualRate;
    /**
     * Whole number with no unit given here; Invests documents its own deadline field in months.
     */
    public int deadline;
    public String number;
    public String borrowInfo;
    public String assuranceMode;
    public int id;
    public int paymentMode;
    public String investStartTime;
    /**
     * Getter and setter keep the same spelling, getInvestEndtTime and setInvestEndtTime, so
     * callers must use it as written.
     */
    public String investEndtTime;
    /**
     * Progress kept as a String here, whereas Invests stores its schedules as an int percentage.
     */
    public String schedules;

    /**
     * The accessors below only read or assign the public fields; since those fields are public,
     * callers may also bypass them.
     */
    public String getAnnualRate() {
        return annualRate;
    }

    public void setAnnualRate(String annualRate) {
        this.annualRate = annualRate;
    }

    public String getAssuranceMode() {
        return assuranceMode;
    }

    public void setAssuranceMode(String assuranceMode) {
        this.assuranceMode = assuranceMode;
    }


    public String getBorrowAmount() {
        return borrowAmount;
    }

    public void setBorrowAmount(String borrowAmount) {
        this.borrowAmount = borrowAmount;
    }

    public String getBorrowInfo() {
        return borrowInfo;
    }

    public void setBorrowInfo(String borrowInfo) {
        this.borrowInfo = borrowInfo;
    }

    public String getBorrowTitle() {
        return borrowTitle;
    }

    public void setBorrowTitle(String borrowTitle) {
        this.borrowTitle = borrowTitle;
    }

    public String getInvestEndtTime() {
        return investEndtTime;
    }

    public void setInvestEndtTime(String investEndtTime) {
        this.investEndtTime = investEndtTime;
    }

    public String getInvestStartTime() {
        return investStartTime;
    }

    public void setInvestStartTime(String investStartTime) {
        this.investStartTime = investStartTime;
    }

    public String getMonthRate() {
        return monthRate;
    }

    public void setMonthRate(String monthRate) {
        this.monthRate = monthRate;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSchedules() {
        return schedules;
    }

    public void setSchedules(String schedules) {
        this.schedules = schedules;
    }

    public int getBorrowStatus() {
        return borrowStatus;
    }

    public void setBorrowStatus(int borrowStatus) {
        this.borrowStatus = borrowStatus;
    }

    public int getDeadline() {
        return deadline;
    }

    public void setDeadline(int deadline) {
        this.deadline = deadline;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(int investAmount) {
        this.investAmount = investAmount;
    }

    public int getInvestNum() {
        return investNum;
    }

    public void setInvestNum(int investNum) {
        this.investNum = investNum;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }
}
