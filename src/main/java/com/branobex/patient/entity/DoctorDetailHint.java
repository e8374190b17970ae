package com.branobex.patient.entity;

/**
 * Hint shown on a doctor's page (getDoctorDetailHint); null message means none.
 */
public class DoctorDetailHint {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
