/*
 * Holds two lists of records, card entries and image entries, with plain getters and setters and
 * no logic of its own. Both nested record types have the same field names. They differ only in
 * type: the image entry keeps cardId and the price fields as Object, while the card entry keeps
 * them as String. Each record also carries a Selected flag that starts false and is kept apart
 * from check.
 */
package com.branobex.patient.entity;

import java.util.List;

public class SjPorxyCard {

    /**
     * Card entries; null until setCardList is called. The list passed in is stored by reference,
     * so later changes made by the caller show through getCardList.
     */
    private List<CardListBean> cardList;
    /**
     * Image entries, stored by reference like cardList and null until set.
     */
    private List<ImgListBean> imgList;

    public List<CardListBean> getCardList() {
        return cardList;
    }

    public void setCardList(List<CardListBean> cardList) {
        this.cardList = cardList;
    }

    public List<ImgListBean> getImgList() {
        return imgList;
    }

    public void setImgList(List<ImgListBean> imgList) {
        this.imgList = imgList;
    }

    /**
     * One card record whose identifiers and prices are all text; nothing here checks or parses the
     * price strings, so any formatting is left to the code that reads them.
     */
    public static class CardListBean {

        private String id;
        private String cardId;
        /**
         * The price fields are Strings, so comparing or summing them needs parsing first; an empty
         * or non-numeric value passes through unchanged.
         */
        private String totalPrice;
        private String cardImg;
        private boolean removed;
        /**
         * createTime is a primitive long, so it reads 0 rather than null when it was never set.
         */
        private long createTime;
        private boolean check;
        private String inviteCode;
        private String discountsPrice;
        private String levelOnePrice;
        private String levelTwoPrice;
        private String levelThreePrice;



        /**
         * Selection state kept separate from check; it starts false on every new instance and only
         * setSelected changes it. The capitalised field stays private, so callers reach it only
         * through isSelected and setSelected.
         */
        private boolean Selected=false;
        public boolean isSelected() {
            return Selected;
        }

        public void setSelected(boolean Selected) {
            this.Selected = Selected;
        }


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getCardImg() {
            return cardImg;
        }

        public void setCardImg(String cardImg) {
            this.cardImg = cardImg;
        }

        public boolean isRemoved() {
            return removed;
        }

        public void setRemoved(boolean removed) {
            this.removed = removed;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public String getDiscountsPrice() {
            return discountsPrice;
        }

        public void setDiscountsPrice(String discountsPrice) {
            this.discountsPrice = discountsPrice;
        }

        public String getLevelOnePrice() {
            return levelOnePrice;
        }

        public void setLevelOnePrice(String levelOnePrice) {
            this.levelOnePrice = levelOnePrice;
        }

        public String getLevelTwoPrice() {
            return levelTwoPrice;
        }

        public void setLevelTwoPrice(String levelTwoPrice) {
            this.levelTwoPrice = levelTwoPrice;
        }

        public String getLevelThreePrice() {
            return levelThreePrice;
        }

        public void setLevelThreePrice(String levelThreePrice) {
            this.levelThreePrice = levelThreePrice;
        }



    }

    /**
     * One image record with the same field names as CardListBean, but the fields typed Object
     * accept any value, so readers must check the runtime type before using cardId or a price.
     */
    public static class ImgListBean {

        private String id ;
        /**
         * Held as Object, so getCardId returns whatever was stored, for example a String, a number
         * or null, with no conversion.
         */
        private Object cardId   ;

        private Object totalPrice;
        private String cardImg;
        /**
         * As in the card record, removed and check are primitive booleans that default to false
         * when never set.
         */
        private boolean removed;
        private long createTime;
        private boolean check;
        private String inviteCode ;
        private Object discountsPrice;
        private Object levelOnePrice;
        private Object levelTwoPrice;
        private Object levelThreePrice;

        /**
         * Starts false for each new image record, independent of the check flag.
         */
        private boolean Selected=false;
        public boolean isSelected() {
            return Selected;
        }

        public void setSelected(boolean Selected) {
            this.Selected = Selected;
        }


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Object getCardId() {
            return cardId;
        }

        public void setCardId(Object cardId) {
            this.cardId = cardId;
        }

        public Object getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(Object totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getCardImg() {
            return cardImg;
        }

        public void setCardImg(String cardImg) {
            this.cardImg = cardImg;
        }

        public boolean isRemoved() {
            return removed;
        }

        public void setRemoved(boolean removed) {
            this.removed = removed;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public Object getDiscountsPrice() {
            return discountsPrice;
        }

        public void setDiscountsPrice(Object discountsPrice) {
            this.discountsPrice = discountsPrice;
        }

        public Object getLevelOnePrice() {
            return levelOnePrice;
        }

        public void setLevelOnePrice(Object levelOnePrice) {
            this.levelOnePrice = levelOnePrice;
        }

        public Object getLevelTwoPrice() {
            return levelTwoPrice;
        }

        public void setLevelTwoPrice(Object levelTwoPrice) {
            this.levelTwoPrice = levelTwoPrice;
        }

        public Object getLevelThreePrice() {
            return levelThreePrice;
        }

        public void setLevelThreePrice(Object levelThreePrice) {
            this.levelThreePrice = levelThreePrice;
        }


    }

}
