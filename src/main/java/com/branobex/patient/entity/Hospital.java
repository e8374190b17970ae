/*
 * Holds only a hospital name, a string that is null until set.
 */
package com.branobex.patient.entity;

/**
 * Hospital of a doctor.
 */
public class Hospital {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
