package com.branobex.patient.entity;

/**
 * Picture attached to a medical record; type 1 is an image.
 */
public class MedicalAttachment {

    private int type;
    private String pathUrl;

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
}
