package com.branobex.patient.entity;

/**
 * Whether the user may take the free trial: reason and message are "Y" or "N".
 */
public class userIsFreeOrder {

    private String reason;
    private String message;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
