/*
 * Maps an integer state to a video method constant and its display name: TXVIDEO has state 1 and
 * ZOOMVIDEO has state 0.
 */
package com.branobex.patient.enums;

public enum VideoMethod {
    TXVIDEO("腾讯视频", 1),
    ZOOMVIDEO("ZOOM视频", 0);

    private String name;
    private int state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    VideoMethod(String name, int state) {
        this.name = name;
        this.state = state;
    }

    /**
     * Returns an empty string for an unknown state such as 2, while getVideoMethod returns null
     * for the same input.
     */
    public static String getName(int state) {
        for (VideoMethod videoMethod : VideoMethod.values()) {
            if (videoMethod.getState() == state) {
                return videoMethod.getName();
            }
        }
        return "";
    }

    public static VideoMethod getVideoMethod(int state){
        for (VideoMethod videoMethod : VideoMethod.values()) {
            if (videoMethod.getState() == state) {
                return videoMethod;
            }
        }
        return null;
    }
}
