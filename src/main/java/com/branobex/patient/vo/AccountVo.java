/*
 * Plain holder for the wallet figures; the class itself does no arithmetic and no checks.
 */
package com.branobex.patient.vo;

import java.math.BigDecimal;

/**
 * The wallet (user/getBalanceAndIntegral): balance, points, usable coupons and cards.
 */
public class AccountVo {

    /**
     * BigDecimal keeps the balance as an exact decimal, so money sums carry no floating-point
     * error.
     */
    private BigDecimal balance;
    private int integral;
    private int couponCount;
    /**
     * Boxed, unlike the other counts: it stays null when never set, where the int fields read 0.
     */
    private Integer userCard;

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public Integer getUserCard() {
        return userCard;
    }

    public void setUserCard(Integer userCard) {
        this.userCard = userCard;
    }
}
