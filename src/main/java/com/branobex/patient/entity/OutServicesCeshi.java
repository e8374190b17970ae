package com.branobex.patient.entity;

/**
 * Server answer with code, message, reason and result; also a service-test rating row (reason, message, result are the three choices).
 */
public class OutServicesCeshi {

    private String code;
    private String message;
    private String reason;
    private String result;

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

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
