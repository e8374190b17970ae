package com.branobex.patient.entity;

import java.math.BigDecimal;

/**
 * The agency (proxy) account: income not yet withdrawn, and whether a withdrawal is under review.
 */
public class ProxyInfo {

    private BigDecimal incomeCount;
    private boolean takes;

    public BigDecimal getIncomeCount() {
        return incomeCount;
    }

    public void setIncomeCount(BigDecimal incomeCount) {
        this.incomeCount = incomeCount;
    }

    public boolean isTakes() {
        return takes;
    }

    public void setTakes(boolean takes) {
        this.takes = takes;
    }
}
