/*
 * Serializable record of one earnings amount for one order id, carrying a doctorSalaryId string, a
 * removed flag and created and updated dates. Like DoctorSalary, it is built empty and filled by
 * setters, or built from all fields at once.
 */
package com.branobex.patient.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class DoctorSalaryItem implements Serializable {
    private String id;

    /**
     * Only a String. Nothing here checks that it matches an existing DoctorSalary id, and nothing
     * adds this item's earnings into that record.
     */
    private String doctorSalaryId;

    private String orderId;

    /**
     * Same BigDecimal type as DoctorSalary earnings, so item amounts can be summed with
     * BigDecimal.add without rounding.
     */
    private BigDecimal earnings;

    private boolean removed;

    private Date createdTime;

    private Date updatedTime;

    public DoctorSalaryItem() {
    }

    /**
     * Stores every argument as given. A null earnings value is accepted here and fails only when a
     * caller later does arithmetic on it.
     */
    public DoctorSalaryItem(String id, String doctorSalaryId, String orderId, BigDecimal earnings, boolean removed, Date createdTime, Date updatedTime) {
        this.id = id;
        this.doctorSalaryId = doctorSalaryId;
        this.orderId = orderId;
        this.earnings = earnings;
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

    public String getDoctorSalaryId() {
        return doctorSalaryId;
    }

    public void setDoctorSalaryId(String doctorSalaryId) {
        this.doctorSalaryId = doctorSalaryId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public BigDecimal getEarnings() {
        return earnings;
    }

    public void setEarnings(BigDecimal earnings) {
        this.earnings = earnings;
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
