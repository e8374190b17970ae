/*
 * Wraps one resume text in a bean; content is null until set.
 */
package com.branobex.patient.entity;

/**
 * A doctor's resume text.
 */
public class DoctorResume {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
