package com.branobex.patient.entity;

/**
 * The free trial card; cardInfo is a JSON text with the campaign's texts (FreeActivity61).
 */
public class FreeCard extends CardEntity {

    private String cardInfo;

    public String getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(String cardInfo) {
        this.cardInfo = cardInfo;
    }
}
