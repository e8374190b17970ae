/*
 * Serializable record of one earnings amount for a settle day, tied to a doctor info id, with a
 * pay status, a removed flag and created and updated dates. It is filled either field by field
 * through setters after the no-arg constructor, or all at once through the all-fields constructor.
 * No method checks or derives any value.
 */
package com.branobex.patient.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class DoctorSalary implements Serializable {
    private String id;

    private String doctorInfoId;

    /**
     * Kept as a String, not a Date, so no date format is parsed or checked here.
     */
    private String settleDay;

    /**
     * BigDecimal holds decimal amounts exactly. Its equals treats 1.0 and 1.00 as different while
     * compareTo treats them as equal, so compare amounts with compareTo.
     */
    private BigDecimal earnings;

    /**
     * A primitive int that reads as 0 when never set.
     */
    private int payStatus;

    /**
     * A primitive boolean defaulting to false, so, unlike a Boolean wrapper, it can never be null.
     */
    private boolean removed;

    private Date createdTime;

    private Date updatedTime;

    public DoctorSalary() {
    }

    /**
     * Assigns each argument as given, without null checks or copies. The Date arguments are stored
     * by reference, so a caller that later changes one of those Date objects changes this record
     * too.
     */
    public DoctorSalary(String id, String doctorInfoId, String settleDay, BigDecimal earnings, int payStatus, boolean removed, Date createdTime, Date updatedTime) {
        this.id = id;
        this.doctorInfoId = doctorInfoId;
        this.settleDay = settleDay;
        this.earnings = earnings;
        this.payStatus = payStatus;
        this.removed = removed;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDoctorInfoId() {
        return doctorInfoId;
    }

    public void setDoctorInfoId(String doctorInfoId) {
        this.doctorInfoId = doctorInfoId;
    }

    public String getSettleDay() {
        return settleDay;
    }

    public void setSettleDay(String settleDay) {
        this.settleDay = settleDay;
    }

    public BigDecimal getEarnings() {
        return earnings;
    }

    public void setEarnings(BigDecimal earnings) {
        this.earnings = earnings;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public Date getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(Date updatedTime) {
        this.updatedTime = updatedTime;
    }
}
