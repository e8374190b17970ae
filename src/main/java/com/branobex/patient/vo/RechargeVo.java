/*
 * Holds one recharge option as read: an id and two money amounts; the class adds nothing up
 * itself.
 */
package com.branobex.patient.vo;

import java.math.BigDecimal;

/**
 * A recharge option: the amount paid and the bonus added.
 */
public class RechargeVo {

    private String id;
    /**
     * Both amounts are BigDecimal, so they keep exact decimal values; either one is null when
     * never set.
     */
    private BigDecimal userAmount;
    private BigDecimal sendAmount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BigDecimal getUserAmount() {
        return userAmount;
    }

    public void setUserAmount(BigDecimal userAmount) {
        this.userAmount = userAmount;
    }

    public BigDecimal getSendAmount() {
        return sendAmount;
    }

    public void setSendAmount(BigDecimal sendAmount) {
        this.sendAmount = sendAmount;
    }
}
