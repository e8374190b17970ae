/*
 * Keeps one shared set of four strings: user id, order id, user type and video type. getInstance
 * creates the single instance on first use and overwrites all four values with its arguments on
 * every call. Any caller holding the instance therefore sees the values from the latest call. The
 * setters are private, so getInstance is the only way to change them.
 */
package com.branobex.patient.entity;

public class VideoState {
    private String userId;
    private String orderId;
    private String userType;
    private String videoType;
    /**
     * Public and static, so it can be read directly, and it stays null until the first getInstance
     * call.
     */
    public static VideoState videoState;
    public static VideoState getInstance(String userId, String orderId, String userType, String videoType){
        if (videoState == null){
            synchronized (VideoState.class){
                if (videoState == null){
                    videoState = new VideoState(userId, orderId, userType, videoType);
                }

            }
        }
        videoState.setUserId(userId);
        videoState.setOrderId(orderId);
        videoState.setUserType(userType);
        videoState.setVideoType(videoType);
        return videoState;

    }
    private VideoState(String userId, String orderId, String userType, String videoType){
        setUserId(userId);
        setOrderId(orderId);
        setUserType(userType);
        setVideoType(videoType);
    }
    public String getUserId() {
        return userId;
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderId() {
        return orderId;
    }

    private void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserType() {
        return userType;
    }

    private void setUserType(String userType) {
        this.userType = userType;
    }

    public String getVideoType() {
        return videoType;
    }

    private void setVideoType(String videoType) {
        this.videoType = videoType;
    }
}
