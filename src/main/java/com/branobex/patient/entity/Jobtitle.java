package com.branobex.patient.entity;

/**
 * Job title of a doctor.
 */
public class Jobtitle {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
