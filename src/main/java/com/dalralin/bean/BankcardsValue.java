/*
 * Serializable pair of a bank-card list and a usable sum held as a long.
 */
package com.dalralin.bean;

import java.io.Serializable;
import java.util.List;

public class BankcardsValue implements Serializable {
    private static final long serialVersionUID = 5252985599874722303L;
    public List<UserBankCardListResult> bankcards;
    public long usableSum;

    /**
     * getList and setList read and write the field bankcards despite the name; it stays null until
     * set.
     */
    public List<UserBankCardListResult> getList() {
        return bankcards;
    }

    public void setList(List<UserBankCardListResult> bankcards) {
        this.bankcards = bankcards;
    }

    public long getUsableSum() {
        return usableSum;
    }

    public void setUsableSum(long usableSum) {
        this.usableSum = usableSum;
    }
}
