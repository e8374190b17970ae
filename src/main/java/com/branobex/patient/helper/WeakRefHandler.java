package com.branobex.patient.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that passes its messages to a callback held only weakly, so a pending
 * message does not keep a finished activity alive.
 */
public class WeakRefHandler extends Handler {
    private final WeakReference<Handler.Callback> mCallback;

    public WeakRefHandler(Handler.Callback callback) {
        super(Looper.getMainLooper());
        mCallback = new WeakReference<Handler.Callback>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback callback = mCallback.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }

    /** Sends an empty message what after delay milliseconds. */
    public void start(int what, long delay) {
        sendEmptyMessageDelayed(what, delay);
    }
}
