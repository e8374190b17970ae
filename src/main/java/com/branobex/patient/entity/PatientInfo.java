/*
 * Adds to Patient the latest record's text, image URLs and two Dates; only these four fields are
 * new, and the rest is inherited.
 */
package com.branobex.patient.entity;

import java.util.Date;

/**
 * A patient with the last medical record: description, image URLs and times.
 */
public class PatientInfo extends Patient {

    private String content;
    private String pathUrl;
    /**
     * Both Dates are returned as stored, so mutating one changes this object.
     */
    private Date createdTime;
    private Date updatedTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPathUrl() {
        return pathUrl;
    }

    public void setPathUrl(String pathUrl) {
        this.pathUrl = pathUrl;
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
