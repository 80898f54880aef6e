/*
 * Serializable summary of one project in ten public fields, eight ints and two Strings, each with
 * a plain getter and setter. It has only the default constructor, so every int starts at 0 and
 * each String at null.
 */
package com.dalralin.bean;

import java.io.Serializable;

public class Invests implements Serializable {

    /*id : 31 //项目id
    number :	YDC201509220015//项目编号
    deadline :	6 //借款期限（单位：月）
    investStartTime	:	2015-09-22 13:55:50//投资开始时间
    investStopTime	:	2016-02-04 20:12:01//投资停止时间
    borrowId :	0 //债权id
    borrowAmount:	30000000 //借款总额(单位：元)
    investNum:	59 //投资人数
    borrowStatus :	3 //项目状态（0-准备发布，1-初审中，2-初审不通过，3-投资中，4-已满标，5-还款中，6-已还款）
    hasInvestAmount :	1583084 //已投金额
    investMin :	1000 //投资下限
    investMax :	0 //投资上限
    schedules :	13 //进度百分比
    portion :	20 //固定借款管理费（单位：百分比）
    isHasRedpack	:	0//是否有拆红包	0-没有	1-有
    */

    private static final long serialVersionUID = 3667950468109646991L;
    /**
     * As an int it holds only whole percentages, so a rate such as 7.5 cannot be stored here;
     * BorrowInfo keeps its rate as text.
     */
    public int annualRate;          //项目年利率（百分比）
    /**
     * An int, so the largest amount it holds is 2147483647; the sample 30000000 fits well within
     * that.
     */
    public int borrowAmount;        //借款总额(单位：元)
    public int borrowStatus; //项目状态（0-准备发布，1-初审中，2-初审不通过，3-投资中，4-已满标，5-还款中，6-已还款）
    public int deadline;            //借款期限（单位：月）
    /**
     * An int like borrowAmount; the sample shows 1583084 invested against a 30000000 total.
     */
    public int hasInvestAmount;     //已投金额
    public int id;                //项目id
    public int investNum;           //投资人数
    /**
     * An int percentage; nothing here derives it from hasInvestAmount and borrowAmount or keeps it
     * within 0 to 100.
     */
    public int schedules;            //进度百分比
    public String borrowTitle;  //项目标题
    public String number;           //项目编号


    public int getAnnualRate() {
        return annualRate;
    }

    public void setAnnualRate(int annualRate) {
        this.annualRate = annualRate;
    }

    public int getBorrowAmount() {
        return borrowAmount;
    }

    public void setBorrowAmount(int borrowAmount) {
        this.borrowAmount = borrowAmount;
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


    public int getHasInvestAmount() {
        return hasInvestAmount;
    }

    public void setHasInvestAmount(int hasInvestAmount) {
        this.hasInvestAmount = hasInvestAmount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInvestNum() {
        return investNum;
    }

    public void setInvestNum(int investNum) {
        this.investNum = investNum;
    }

    public int getSchedules() {
        return schedules;
    }

    public void setSchedules(int schedules) {
        this.schedules = schedules;
    }

    public String getBorrowTitle() {
        return borrowTitle;
    }

    public void setBorrowTitle(String borrowTitle) {
        this.borrowTitle = borrowTitle;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
