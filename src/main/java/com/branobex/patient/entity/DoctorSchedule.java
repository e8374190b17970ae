/*
 * Holds a slot's start and end as Date objects; getters return the stored objects, so mutating one
 * changes this slot.
 */
package com.branobex.patient.entity;

import java.util.Date;

/**
 * Time slot of a doctor's schedule.
 */
public class DoctorSchedule {

    private Date startTime;
    private Date endTime;

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
