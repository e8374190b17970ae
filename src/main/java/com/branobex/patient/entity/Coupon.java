/*
 * Holds one coupon as a bean with no logic: getters return fields as stored, and setters store
 * their argument without checks.
 */
package com.branobex.patient.entity;

import java.math.BigDecimal;

/**
 * 优惠券: one coupon of the user (MyCouponActivity). Dates are yyyy-MM-dd texts; use is 1 once used.
 */
public class Coupon {

    private String id;
    private String code;
    /**
     * Null until set; compare with compareTo, since BigDecimal.equals also weighs scale, so 5.0
     * differs from 5.00.
     */
    private BigDecimal deductible;
    /**
     * Text, not parsed here; fixed-width yyyy-MM-dd values sort in date order even as plain
     * strings.
     */
    private String startTime;
    private String endTime;
    /**
     * Defaults to 0, so a coupon whose use was never set reads as unused.
     */
    private int use;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public BigDecimal getDeductible() {
        return deductible;
    }

    public void setDeductible(BigDecimal deductible) {
        this.deductible = deductible;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getUse() {
        return use;
    }

    public void setUse(int use) {
        this.use = use;
    }
}
