package com.branobex.patient.entity;

/**
 * One of the user's health cards (usercard/getMyCardList): the card bought and its kind.
 */
public class HealthCard {

    private CardOrder orderCardBean;
    private CardKind userCardBean;

    public CardOrder getOrderCardBean() {
        return orderCardBean;
    }

    public void setOrderCardBean(CardOrder orderCardBean) {
        this.orderCardBean = orderCardBean;
    }

    public CardKind getUserCardBean() {
        return userCardBean;
    }

    public void setUserCardBean(CardKind userCardBean) {
        this.userCardBean = userCardBean;
    }

    /**
     * The bought card. overdue is true while the card is still valid; docId is set once the card
     * is bound to one doctor.
     */
    public static class CardOrder extends OrderCard {

        private String id;
        private String docId;
        private boolean overdue;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDocId() {
            return docId;
        }

        public void setDocId(String docId) {
            this.docId = docId;
        }

        public boolean isOverdue() {
            return overdue;
        }

        public void setOverdue(boolean overdue) {
            this.overdue = overdue;
        }
    }

    /**
     * The kind of card (a card on sale): besides its sale data, title, type ("family", "free",
     * "proxy", ...) and description.
     */
    public static class CardKind extends CardEntity {

        private String cardTitle;
        private String cardType;
        private String descriptions;

        public String getCardTitle() {
            return cardTitle;
        }

        public void setCardTitle(String cardTitle) {
            this.cardTitle = cardTitle;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getDescriptions() {
            return descriptions;
        }

        public void setDescriptions(String descriptions) {
            this.descriptions = descriptions;
        }
    }
}
