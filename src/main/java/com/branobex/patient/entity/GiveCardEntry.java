package com.branobex.patient.entity;

/**
 * A card given to someone (a row of the give records), also the answer of cancelling one (code "200" = ok).
 */
public class GiveCardEntry {

    private String code;
    private String sendId;
    private String content;
    private String createTime;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
