package com.branobex.patient.entity;

/**
 * Image entry stored as JSON between the picture viewer and the form: local path or URL.
 */
public class ImageItemJson {

    private String imagePath;
    private String imageUrl;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
