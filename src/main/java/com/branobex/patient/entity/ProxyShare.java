package com.branobex.patient.entity;

import java.math.BigDecimal;

/**
 * A member of the agent's team (one level): the people below them and the income they made; check marks the row chosen on screen.
 */
public class ProxyShare {

    private String userId;
    private String phone;
    private int teamCount;
    private BigDecimal incomeCount;
    private boolean check;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getTeamCount() {
        return teamCount;
    }

    public void setTeamCount(int teamCount) {
        this.teamCount = teamCount;
    }

    public BigDecimal getIncomeCount() {
        return incomeCount;
    }

    public void setIncomeCount(BigDecimal incomeCount) {
        this.incomeCount = incomeCount;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
