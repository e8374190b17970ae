package com.branobex.patient.vo;

/**
 * A recharge order just made: status "200" when made.
 */
public class RechargeOrderVo {

    private String id;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
