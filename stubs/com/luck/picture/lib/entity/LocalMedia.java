// Stand-in for PictureSelector (not served here): only the members this app calls.
package com.luck.picture.lib.entity;

/** One picked media file. */
public class LocalMedia {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
