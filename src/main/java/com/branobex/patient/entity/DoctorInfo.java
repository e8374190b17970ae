/*
 * Holds a doctor's profile as a bean with no logic: text fields, a BigDecimal price and three
 * flag-like fields, each stored and returned as is.
 */
package com.branobex.patient.entity;

import java.math.BigDecimal;

/**
 * Doctor profile as sent by the server.
 */
public class DoctorInfo {

    private String id;
    private String realname;
    private String headPortrait;
    /**
     * Null until set rather than zero, so check it before formatting or comparing; use compareTo,
     * as equals treats 10.0 and 10.00 as different.
     */
    private BigDecimal price;
    private String specialty;
    private String description;
    /**
     * An int rather than a boolean, so it holds whatever number the setter gets; unset, it is 0.
     */
    private int isEvaluated;
    /**
     * Both booleans default to false, so a doctor never set is neither recommended nor stopped.
     */
    private boolean recommend;
    private boolean stopService;
    /**
     * Kept as the string given; nothing here checks its form.
     */
    private String volunteerCertificate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsEvaluated() {
        return isEvaluated;
    }

    public void setIsEvaluated(int isEvaluated) {
        this.isEvaluated = isEvaluated;
    }

    public boolean getRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public boolean getStopService() {
        return stopService;
    }

    public void setStopService(boolean stopService) {
        this.stopService = stopService;
    }

    public String getVolunteerCertificate() {
        return volunteerCertificate;
    }

    public void setVolunteerCertificate(String volunteerCertificate) {
        this.volunteerCertificate = volunteerCertificate;
    }
}
