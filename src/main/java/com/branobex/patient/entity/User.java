/*
 * Holds the user's id and balance as set; balance is a BigDecimal, so the amount keeps its exact
 * decimal value, and it stays null until set.
 */
package com.branobex.patient.entity;

import java.math.BigDecimal;

/**
 * The signed-in user.
 */
public class User {

    private String id;
    private BigDecimal balance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }
}
