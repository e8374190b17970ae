/*
 * Holds an appointment order's ids, five BigDecimal amounts, a coupon code and a share flag, as a
 * bean with no logic.
 */
package com.branobex.patient.entity;

import java.math.BigDecimal;

/**
 * Appointment order with its amounts.
 */
public class Order {

    private String id;
    private String patientId;
    /**
     * None of the amounts is derived from the others here: totalPrice, discountAmount and
     * paymentAmount are stored as set, so any sum check is up to the caller.
     */
    private BigDecimal totalPrice;
    /**
     * Each amount is null until set; compare with compareTo, since equals treats 1.0 and 1.00 as
     * different.
     */
    private BigDecimal sdkAmount;
    private BigDecimal balanceAmount;
    private BigDecimal discountAmount;
    private BigDecimal paymentAmount;
    /**
     * Null until set; the bean neither looks up nor validates the code.
     */
    private String couponCode;
    // "Y" when the share discount is used
    private String isUseShare;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public BigDecimal getSdkAmount() {
        return sdkAmount;
    }

    public void setSdkAmount(BigDecimal sdkAmount) {
        this.sdkAmount = sdkAmount;
    }

    public BigDecimal getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(BigDecimal balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(BigDecimal paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    /**
     * Test with "Y".equals(getIsUseShare()), which returns false instead of throwing when the
     * field is null.
     */
    public String getIsUseShare() {
        return isUseShare;
    }

    public void setIsUseShare(String isUseShare) {
        this.isUseShare = isUseShare;
    }
}
