/*
 * Describes one card offer as a bean: text fields for the offer plus a selected flag kept
 * alongside them.
 */
package com.branobex.patient.entity;

/**
 * A multi-visit card offer for a doctor; selected marks the choice in the pay screen.
 */
public class DuoCiCardEntity {

    private String id;
    /**
     * A string, not a number; parse it before any arithmetic, and expect null when unset.
     */
    private String totalPrice;
    private String cardContent;
    private String hint;
    /**
     * Defaults to false, so every new offer starts unselected.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getCardContent() {
        return cardContent;
    }

    public void setCardContent(String cardContent) {
        this.cardContent = cardContent;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
