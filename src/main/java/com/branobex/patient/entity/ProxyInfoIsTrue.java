package com.branobex.patient.entity;

/**
 * Answer about the user's proxy (agent) account: code "200" active, "202" not yet; message, reason, phone and v carry texts or share data.
 */
public class ProxyInfoIsTrue {

    private String code;
    private String message;
    private String reason;
    private String phone;
    private String v;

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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }
}
