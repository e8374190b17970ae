/*
 * Holds one patient's details as a bean with no logic; PatientInfo extends it with the latest
 * record's fields, so changes to these fields reach both.
 */
package com.branobex.patient.entity;

/**
 * A patient (family member) of the user. gender true is female.
 */
public class Patient {

    private String id;
    private String realname;
    /**
     * Age is a string, not a number, so parse it before comparing or counting.
     */
    private String age;
    /**
     * Defaults to false, so a patient whose gender was never set reads as male under the
     * true-is-female rule.
     */
    private boolean gender;
    /**
     * An int code defaulting to 0; nothing here maps it to a text.
     */
    private int relation;
    private String relationPhone;
    private String address;
    private String treatment;
    /**
     * Also 0 until set; the bean never reads or changes it itself.
     */
    private int flag;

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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public boolean isGender() {
        return gender;
    }

    public void setGender(boolean gender) {
        this.gender = gender;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getRelationPhone() {
        return relationPhone;
    }

    public void setRelationPhone(String relationPhone) {
        this.relationPhone = relationPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTreatment() {
        return treatment;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
