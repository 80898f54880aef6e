/*
 * Serializable account summary: an int id, a String username and seven money figures held as
 * doubles, each with a getter and setter. toString prints most of them.
 */
package com.dalralin.bean;

import java.io.Serializable;

public class UserAccountInfoResult implements Serializable {
    /*id : 186 //用户账户id
    username : ... //用户名称
    dueinCapitalSum	:	11938//代收本金
    dueinAccrualSum	:	5713.23//代收利息
    dueinSum	:	448608//代收投资款
    usableSum	:	89814//可用余额
    freezeSum	:	359200//冻结
    totalAsserts	:	915473//总资产
 	accumulatedProfit	:	5713.23//累计收益*/

    private static final long serialVersionUID = -4006784189570292354L;
    public int id;
    /**
     * Doubles store decimal amounts like 5713.23 as binary approximations, so sums of several may
     * differ from the exact decimal in the last digits.
     */
    public double accumulatedProfit;
    /**
     * Named totalAsserts, and its accessors getTotalAsserts and setTotalAsserts use the same
     * spelling.
     */
    public double totalAsserts;
    public double dueinCapitalSum;
    public double dueinAccrualSum;
    public double freezeSum;
    /**
     * Only the figures set from outside are held; nothing here derives totalAsserts from the other
     * sums.
     */
    public double usableSum;
    public double dueinSum;
    public String username;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public double getDueinCapitalSum() {
        return dueinCapitalSum;
    }

    public void setDueinCapitalSum(double dueinCapitalSum) {
        this.dueinCapitalSum = dueinCapitalSum;
    }

    public double getDueinAccrualSum() {
        return dueinAccrualSum;
    }

    public void setDueinAccrualSum(double dueinAccrualSum) {
        this.dueinAccrualSum = dueinAccrualSum;
    }

    public double getDueinSum() {
        return dueinSum;
    }

    public void setDueinSum(double dueinSum) {
        this.dueinSum = dueinSum;
    }

    public double getUsableSum() {
        return usableSum;
    }

    public void setUsableSum(double usableSum) {
        this.usableSum = usableSum;
    }

    public double getFreezeSum() {
        return freezeSum;
    }

    public void setFreezeSum(double freezeSum) {
        this.freezeSum = freezeSum;
    }

    public double getTotalAsserts() {
        return totalAsserts;
    }

    public void setTotalAsserts(double totalAsserts) {
        this.totalAsserts = totalAsserts;
    }

    public double getAccumulatedProfit() {
        return accumulatedProfit;
    }

    public void setAccumulatedProfit(double accumulatedProfit) {
        this.accumulatedProfit = accumulatedProfit;
    }

    /**
     * Prints id, username and six of the sums in a fixed order; accumulatedProfit is not included.
     */
    @Override
    public String toString() {
        return "UserAccountInfoResult [id=" + id + ", username=" + username + ", dueinCapitalSum=" + dueinCapitalSum + ", dueinAccrualSum=" + dueinAccrualSum +
                ", dueinSum=" + dueinSum + ", usableSum=" + usableSum + ", freezeSum=" + freezeSum + ", totalAsserts=" + totalAsserts + "]";
    }
}
