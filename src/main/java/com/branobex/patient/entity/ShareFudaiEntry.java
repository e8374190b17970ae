package com.branobex.patient.entity;

/**
 * Share data of a lucky bag or card: message is the title, reason the text, userId the image URL, v the link.
 */
public class ShareFudaiEntry {

    private String message;
    private String reason;
    private String userId;
    private String v;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }
}
