/*
 * Holds a record's text and its creation time; the Date getter returns the stored object, so
 * changing it changes the record.
 */
package com.branobex.patient.entity;

import java.util.Date;

/**
 * Medical record (description) of a patient.
 */
public class MedicalRecord {

    private String content;
    private Date createdTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }
}
