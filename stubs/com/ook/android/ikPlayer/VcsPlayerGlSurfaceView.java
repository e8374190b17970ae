// Stand-in for the meeting media SDK's video view (vendor GL renderer, not served): only the members this app calls.
package com.ook.android.ikPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Video tile. Without the vendor renderer it draws nothing; it keeps the state of the last frame
 * it was given (size, source, orientation, frame count).
 */
public class VcsPlayerGlSurfaceView extends SurfaceView {
    private int frameWidth, frameHeight, stride;
    private int cameraId;
    private int landscape;
    private int scaleType;
    private long frames;

    public VcsPlayerGlSurfaceView(Context context) {
        super(context);
    }

    public VcsPlayerGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 1 front camera (mirrored), 0 back camera.
     */
    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setLANDSCAPE(int landscape) {
        this.landscape = landscape;
    }

    /**
     * 0 fit inside, 1 fill and crop.
     */
    public void setViewScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Size of the frames that follow; the third value is the Y stride or the rotation.
     */
    public void update(int width, int height, int strideOrRotation) {
        frameWidth = width;
        frameHeight = height;
        stride = strideOrRotation;
    }

    /**
     * A remote frame as I420 planes.
     */
    public void update(byte[] yPlane, byte[] uPlane, byte[] vPlane, int yStride, int uvStride) {
        frames++;
    }

    /**
     * A local camera frame as NV21.
     */
    public void update(byte[] nv21, int rotation) {
        frames++;
    }
}
