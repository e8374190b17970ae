/*
 * Plain key, content and describe row with getters and setters; nothing checks the key or the
 * content, so either may be null and any length of text passes through.
 */
package com.branobex.patient.entity;

/**
 * Row of the local key/content table (cached JSON or Base64 image).
 */
public class TableData {

    private String key;
    private String content;
    private String describe;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
