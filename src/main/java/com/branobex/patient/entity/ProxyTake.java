/*
 * Holds one withdrawal: amount, target account, account holder name, time and status, as a bean
 * with no logic.
 */
package com.branobex.patient.entity;

import java.math.BigDecimal;

/**
 * A withdrawal of agency income to an Alipay account; status 1 under review, 2 paid out; createTime in ms.
 */
public class ProxyTake {

    /**
     * Null until set; compare with compareTo, since equals also weighs scale.
     */
    private BigDecimal income;
    private String account;
    private String accountName;
    /**
     * Milliseconds as a long; it is 0 when unset, which new Date(0) would show as the start of the
     * epoch.
     */
    private long createTime;
    /**
     * Defaults to 0, a value outside the class comment's 1 and 2, so an unset row matches neither
     * state.
     */
    private int status;

    public BigDecimal getIncome() {
        return income;
    }

    public void setIncome(BigDecimal income) {
        this.income = income;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
