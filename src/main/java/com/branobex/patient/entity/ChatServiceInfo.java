package com.branobex.patient.entity;

/**
 * One customer-service contact, cached locally as JSON (serviceListJSON).
 */
public class ChatServiceInfo {

    public String phone;

}
