package com.branobex.patient.entity;

import java.math.BigDecimal;

/**
 * One income of the agency account: from whose purchase (phone) and how much; createTime in ms.
 */
public class ProxyIncome {

    private long createTime;
    private String phone;
    private BigDecimal incomePrice;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public BigDecimal getIncomePrice() {
        return incomePrice;
    }

    public void setIncomePrice(BigDecimal incomePrice) {
        this.incomePrice = incomePrice;
    }
}
