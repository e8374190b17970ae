package com.branobex.patient.activity.vcs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Floating-button service of the meeting screen; MeetingActivity prepares its intent but does
 * not start it.
 */
public class FloatingButtonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
