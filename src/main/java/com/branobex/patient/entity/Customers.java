/*
 * Carries one staff member's display data as a bean with no logic; all five fields are strings and
 * stay null until set.
 */
package com.branobex.patient.entity;

/**
 * One customer-service staff member from the supporter status list.
 * states: "1" = online.
 */
public class Customers {

    private String name;
    private String photo;
    private String wechatId;
    private String description;
    /**
     * A string, not a flag: compare with "1".equals(states), which returns false rather than
     * throwing when the field is null.
     */
    private String states;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }
}
