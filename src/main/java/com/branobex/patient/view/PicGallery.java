/*
 * Galleries that let a caller-supplied GestureDetector watch each touch while the Gallery still
 * handles it as usual, so swiping between pictures keeps working alongside the extra gestures.
 */
package com.branobex.patient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery of full-screen pictures; touches also go to a gesture detector (double tap to zoom).
 */
public class PicGallery extends Gallery {

    private GestureDetector detector;

    public PicGallery(Context context) {
        super(context);
    }

    public PicGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDetector(GestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (detector != null) {
            // The detector's return value is ignored and the result always comes from the Gallery,
            // so a detected gesture never stops the Gallery's own scrolling.
            detector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
