package com.branobex.patient.entity;

/**
 * Order card of OrderForOrderCard; as an answer it also carries code ("200" = ok) and reason.
 */
public class OrderCardBean extends OrderCard {

    private String code;
    private String reason;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
