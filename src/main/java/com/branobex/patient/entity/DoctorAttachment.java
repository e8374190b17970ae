/*
 * Describes one doctor media item as a bean with no logic; the type field decides whether pathUrl
 * points at a picture or a video.
 */
package com.branobex.patient.entity;

/**
 * A doctor's picture (type 0) or video (type 1); diyizhenUrl is the video's first frame.
 */
public class DoctorAttachment {

    private String id;
    private String name;
    /**
     * Only 0 and 1 carry meaning in the class comment; the int defaults to 0, so an item whose
     * type was never set reads as a picture.
     */
    private int type;
    private String pathUrl;
    private String diyizhenUrl;
    /**
     * The three counters are ints that start at 0 and change only through their setters; nothing
     * here increments them.
     */
    private int playCount;
    private int clickCount;
    private int shareCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPathUrl() {
        return pathUrl;
    }

    public void setPathUrl(String pathUrl) {
        this.pathUrl = pathUrl;
    }

    public String getDiyizhenUrl() {
        return diyizhenUrl;
    }

    public void setDiyizhenUrl(String diyizhenUrl) {
        this.diyizhenUrl = diyizhenUrl;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }
}
