package com.branobex.patient.entity;

/**
 * Answer to creating a card order: code, and the new order id in message.
 */
public class VolumeOrderEntity {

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
