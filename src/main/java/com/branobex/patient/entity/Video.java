package com.branobex.patient.entity;

/** A department's banner video: the video's path and its logo (first frame) image. */
public class Video {

    private String path;
    private String logopath;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLogopath() {
        return logopath;
    }

    public void setLogopath(String logopath) {
        this.logopath = logopath;
    }
}
