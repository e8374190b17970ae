package com.pellalio.vcs;

/**
 * Receives local camera frames (NV21) from RoomClient.openCamera.
 */
public interface CameraPreview {
    void onPreviewFrame(byte[] data, int width, int height, long timeStamp, int rotation, int mask);
}
