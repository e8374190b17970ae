package com.branobex.patient.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * Root layout that reports when the soft keyboard opens or closes, with its height.
 */
public class KeyboardLayout extends LinearLayout {
    private KeyboardLayoutListener mListener;
    private boolean mIsKeyboardActive;
    private int mKeyboardHeight;

    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The part of the screen below the visible window frame is taken by the keyboard.
                Rect r = new Rect();
                getWindowVisibleDisplayFrame(r);
                int screenHeight = getRootView().getHeight();
                int height = screenHeight - r.bottom;
                // Less than a fifth of the screen is a navigation bar, not a keyboard.
                boolean active = height > screenHeight / 5;
                if (active != mIsKeyboardActive || (active && height != mKeyboardHeight)) {
                    mIsKeyboardActive = active;
                    mKeyboardHeight = active ? height : 0;
                    if (mListener != null) {
                        mListener.onKeyboardStateChanged(mIsKeyboardActive, mKeyboardHeight);
                    }
                }
            }
        });
    }

    public void setKeyboardListener(KeyboardLayoutListener listener) {
        mListener = listener;
    }

    public interface KeyboardLayoutListener {
        void onKeyboardStateChanged(boolean isActive, int keyboardHeight);
    }
}
