package com.branobex.patient.entity;

/**
 * Share content put together from the basic parameters, plus the phone number pattern.
 */
public class ConfigEntityModel {

    private String titile;
    private String content;
    private String img;
    private String imgShare;
    private String link;
    private String app_validateMobile;

    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgShare() {
        return imgShare;
    }

    public void setImgShare(String imgShare) {
        this.imgShare = imgShare;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getApp_validateMobile() {
        return app_validateMobile;
    }

    public void setApp_validateMobile(String app_validateMobile) {
        this.app_validateMobile = app_validateMobile;
    }
}
