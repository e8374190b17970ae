/*
 * Holds a card's body text, price, count and validity times, as a bean with no logic.
 */
package com.branobex.patient.entity;

/**
 * Health card used for an order; times are "yyyy-MM-dd HH:mm:ss" strings.
 */
public class OrderCard {

    private String body;
    /**
     * A double, unlike the BigDecimal amounts elsewhere, so a value like 0.1 is stored inexactly;
     * round before showing it.
     */
    private double totalPrice;
    private int userSurplusCount;
    /**
     * Strings, not parsed here; the fixed-width format sorts in time order as plain text.
     */
    private String startTime;
    private String endTime;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getUserSurplusCount() {
        return userSurplusCount;
    }

    public void setUserSurplusCount(int userSurplusCount) {
        this.userSurplusCount = userSurplusCount;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
