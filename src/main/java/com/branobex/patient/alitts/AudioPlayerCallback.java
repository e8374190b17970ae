/*
 * Callback notified when speech playback starts and when it ends.
 */
package com.branobex.patient.alitts;

/**
 * 播放语音时接口回调
 */
public interface AudioPlayerCallback {
    public void playStart();
    public void playOver();
}
