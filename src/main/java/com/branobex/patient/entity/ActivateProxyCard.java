package com.branobex.patient.entity;

/**
 * Answer to activating a proxy card: code "200" on success, message to show otherwise.
 */
public class ActivateProxyCard {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
