package com.branobex.patient.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One change of the balance (orderPay/userBalanceHistory): a recharge (userAmount, sendAmount bonus, payType 1 WeChat 2 Alipay) or a payment from the balance (balanceAmount of the order's totalPrice, for a visit with doctorName).
 */
public class AccountBill {

    private Date createTime;
    private BigDecimal userAmount;
    private BigDecimal sendAmount;
    private BigDecimal balanceAmount;
    private BigDecimal totalPrice;
    private String doctorName;
    private int payType;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public BigDecimal getUserAmount() {
        return userAmount;
    }

    public void setUserAmount(BigDecimal userAmount) {
        this.userAmount = userAmount;
    }

    public BigDecimal getSendAmount() {
        return sendAmount;
    }

    public void setSendAmount(BigDecimal sendAmount) {
        this.sendAmount = sendAmount;
    }

    public BigDecimal getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(BigDecimal balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
