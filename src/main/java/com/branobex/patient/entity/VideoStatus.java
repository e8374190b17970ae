/*
 * Holds three independent on/off flags, audio muted, video muted and audio connected, each false
 * until its setter is called, with accessors named isIs followed by the flag.
 */
package com.branobex.patient.entity;

public class VideoStatus {
    private boolean isAudioMuted;
    private boolean isVideoMuted;

    public boolean isIsAudioConnected() {
        return isAudioConnected;
    }

    public void setIsAudioConnected(boolean isAudioConnected) {
        this.isAudioConnected = isAudioConnected;
    }

    private boolean isAudioConnected;


    public boolean isIsAudioMuted() {
        return isAudioMuted;
    }

    public void setIsAudioMuted(boolean isAudioMuted) {
        this.isAudioMuted = isAudioMuted;
    }

    public boolean isIsVideoMuted() {
        return isVideoMuted;
    }

    public void setIsVideoMuted(boolean isVideoMuted) {
        this.isVideoMuted = isVideoMuted;
    }
}
