package com.branobex.patient.entity;

/**
 * Card of the user used for an order.
 */
public class UserCard {

    private String id;
    private String patientId;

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
}
