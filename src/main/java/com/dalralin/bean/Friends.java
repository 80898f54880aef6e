/*
 * Serializable entry for one invited friend: username, real name and registration date as text,
 * invested amount as an int and invite award as a double. The sample above shows the data as an
 * array with one such object per friend.
 */
package com.dalralin.bean;

import java.io.Serializable;

public class Friends implements Serializable {

    /**
 * 示例数据:
 [{
 "userName": "...",//好友用户名，重要不为空
 "name": "",//好友真实姓名
 "regDate": "2015-10-27 09:17:04",//注册时间,重要不为空
 "investAmount": 5000,//投资金额
 "inviteAward": 5,//奖励金额
 "lastPage": 1//最后页标识
 }]
 备注:    示例数据为数组
 */

    private static final long serialVersionUID = -4863550999402837301L;
    /**
     * A double so fractional awards fit, unlike investAmount, which is a whole-number int (sample
     * 5 against 5000).
     */
    public double inviteAward;
    public int investAmount;
    public String friendUserName;
    public String friendName;
    /**
     * Kept as raw text; nothing here parses or validates it.
     */
    public String regDate;

    public double getInviteAward() {
        return inviteAward;
    }

    public void setInviteAward(double inviteAward) {
        this.inviteAward = inviteAward;
    }

    public int getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(int investAmount) {
        this.investAmount = investAmount;
    }

    public String getFriendUserName() {
        return friendUserName;
    }

    public void setFriendUserName(String friendUserName) {
        this.friendUserName = friendUserName;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }
}
