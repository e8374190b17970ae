/*
 * Holds one row of the user's own order list, on top of the row fields inherited from MessageVo.
 * Each field is a plain value that is set and read through its accessor pair, with no checks or
 * conversion.
 */
package com.branobex.patient.vo;

/**
 * One order of the user. Shares the row fields with MessageVo (kin orders) and adds the
 * fields only the user's own order list carries.
 */
public class UserMyOrderVo extends MessageVo {

    /**
     * Null until set; whatever the caller stores is returned as is.
     */
    private String orderId;
    private String doctorinfoId;
    private String hospitalName;
    private String departmentsName;
    private String patientRealName;
    /**
     * Kept as text, so any parsing or formatting of the time is left to the caller.
     */
    private String stopTime;
    /**
     * A primitive double reads 0.0 when never set, so an unset price and a zero price look the
     * same.
     */
    private double totalPrice;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDoctorinfoId() {
        return doctorinfoId;
    }

    public void setDoctorinfoId(String doctorinfoId) {
        this.doctorinfoId = doctorinfoId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDepartmentsName() {
        return departmentsName;
    }

    public void setDepartmentsName(String departmentsName) {
        this.departmentsName = departmentsName;
    }

    public String getPatientRealName() {
        return patientRealName;
    }

    public void setPatientRealName(String patientRealName) {
        this.patientRealName = patientRealName;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
}
